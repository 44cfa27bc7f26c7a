/*
 * Shows one e-shop row: it loads a drawable named after the shop's country into the icon, shows
 * the display text, and builds a description that puts the locale-formatted sale count in red
 * before the on-sale label. The constructor looks up the views once and installs a row click
 * handler. RecyclerView can call onBind many times on the same holder as rows are recycled. A
 * click passes the current adapter position to the listener, and the constructor is the only place
 * that listener is set.
 */
package com.velrira.ns.holder;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velrira.ns.R;
import com.velrira.ns.listener.OnItemClickListener;
import com.velrira.ns.model.Eshop;

import java.text.NumberFormat;

/*
 *
 * ViewHolder for eshop item.
 *
 */

public class EshopViewHolder extends RecyclerView.ViewHolder {

    private Context context;
    private ImageView ivEshop;
    private TextView tvDisplay;
    private TextView tvEshopDesc;

    private OnItemClickListener onItemClickListener;

    public EshopViewHolder(View itemView, OnItemClickListener onItemClickListener) {
        super(itemView);
        context = itemView.getContext();
        ivEshop = itemView.findViewById(R.id.ivEshop);
        tvDisplay = itemView.findViewById(R.id.tvDisplay);
        tvEshopDesc = itemView.findViewById(R.id.tvEshopDesc);

        this.onItemClickListener = onItemClickListener;

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = getAdapterPosition(); // gets item position
                if (position != RecyclerView.NO_POSITION && EshopViewHolder.this.onItemClickListener != null) { // Check if an item was deleted, but the user clicked it before the UI removed it.
                    EshopViewHolder.this.onItemClickListener.onItemClick(v, position); // fire the listener
                }
            }
        });
    }

    public void onBind(Eshop eshop) {
        // Image icon
        int resId = context.getResources().getIdentifier(eshop.getCountry().toLowerCase(), "drawable", context.getPackageName());
        Glide.with(ivEshop).load(resId).override(120, 90).into(ivEshop);
        // UI
        tvDisplay.setText(eshop.getDisplay());
        // The number format uses the device locale, so a sale count of 1234 becomes "1,234" under
        // an English locale.
        String stringText = NumberFormat.getNumberInstance().format(eshop.getSaleCount());
        // TextUtils.concat keeps the spans of each part, so only the number is red and the label
        // after the space keeps the view's own color.
        tvEshopDesc.setText(TextUtils.concat(getRedText(stringText), new SpannableString(" " + context.getString(R.string.label_game_on_sale))));
    }

    // set text to Red
    private SpannableString getRedText(Object text){
        CharSequence stringText = text.toString();
        SpannableString ss = new SpannableString(stringText);
        // The span runs from index 0 to the end of the text, so the whole string is colored.
        ss.setSpan(new ForegroundColorSpan(Color.RED), 0, stringText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }
}
