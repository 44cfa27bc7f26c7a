/*
 * Shows one region's supported languages as "region : list". The languages are stored as one
 * comma-separated string. Both views are hidden when that string is null or empty. Each item is
 * matched case-insensitively against a fixed set of thirteen English language names and replaced
 * by the app's string for that language. The map is rebuilt from resources on every onBind call.
 * The converted names are joined with ", ".
 */
package com.velrira.ns.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrira.ns.R;
import com.velrira.ns.model.SwitchGameLanguage;

import java.util.HashMap;
import java.util.Map;

/*
 *
 * ViewHolder for language item.
 *
 */


public class LanguageViewHolder extends RecyclerView.ViewHolder {

    private Context context;
    private TextView tvRegion;
    private TextView tvLanguage;

    public LanguageViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        tvRegion = itemView.findViewById(R.id.tvRegion);
        tvLanguage = itemView.findViewById(R.id.tvLanguage);
    }

    public void onBind(SwitchGameLanguage language) {
        if (language.getLanguages() == null || language.getLanguages().length() == 0) {
            tvRegion.setVisibility(View.GONE);
            tvLanguage.setVisibility(View.GONE);
        } else {
            tvRegion.setVisibility(View.VISIBLE);
            tvLanguage.setVisibility(View.VISIBLE);
        }

        // The region text is set even when both views are hidden, so it is always current if a
        // later bind shows them again.
        tvRegion.setText(language.getRegion() + " : ");

        // Keys are lower-case English names, matching how each item is normalized below.
        Map<String, String> languageMap = new HashMap<>();
        languageMap.put("chinese", context.getString(R.string.filter_chinese));
        languageMap.put("danish", context.getString(R.string.filter_danish));
        languageMap.put("dutch", context.getString(R.string.filter_dutch));
        languageMap.put("english", context.getString(R.string.filter_english));
        languageMap.put("french", context.getString(R.string.filter_french));
        languageMap.put("german", context.getString(R.string.filter_german));
        languageMap.put("italian", context.getString(R.string.filter_italian));
        languageMap.put("japanese", context.getString(R.string.filter_japanese));
        languageMap.put("korean", context.getString(R.string.filter_korean));
        languageMap.put("polish", context.getString(R.string.filter_polish));
        languageMap.put("portuguese", context.getString(R.string.filter_portuguese));
        languageMap.put("russian", context.getString(R.string.filter_russian));
        languageMap.put("spanish", context.getString(R.string.filter_spanish));

        String languageList = null;
        if (language.getLanguages() != null) {
            // Items are split on commas and trimmed. An item with no key is shown as written.
            for (String item : language.getLanguages().split(",")) {
                // Lower-casing with Locale.ROOT keeps the key the same whatever the device locale,
                // so " English" becomes "english" and maps to the english filter string.
                String key = item.trim().toLowerCase(java.util.Locale.ROOT);
                String name = languageMap.containsKey(key) ? languageMap.get(key) : item.trim();
                // The list starts as null so the first name is added without a leading separator;
                // "English, Klingon" becomes the english string, then ", Klingon".
                if (languageList == null) {
                    languageList = name;
                } else {
                    languageList += ", " + name;
                }
            }
        }
        // When the languages string is null the list stays null, but the view is already hidden in
        // that case.
        tvLanguage.setText(languageList);
    }
}
