/*
 * Shows a list of SwitchGameLanguage entries, one item_language row each, with a single view type
 * and no click handling.
 */
package com.velrira.ns.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.velrira.ns.R;
import com.velrira.ns.holder.LanguageViewHolder;
import com.velrira.ns.model.SwitchGameLanguage;

import java.util.List;

public class LanguageRecylerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public LanguageRecylerViewAdapter(List<SwitchGameLanguage> languages) {
        this.languages = languages;
    }

    private List<SwitchGameLanguage> languages;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_language, parent, false);
        // Every position uses the same layout because getItemViewType is not overridden.
        return new LanguageViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type check always matches here, because onCreateViewHolder only creates
        // LanguageViewHolder.
        if (holder instanceof LanguageViewHolder) {
            ((LanguageViewHolder) holder).onBind(languages.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }

}
