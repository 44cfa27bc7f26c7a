package com.velrira.ns.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Loading row shown at the end of a list while its next page comes.
 */
public class LoadingViewHolder extends RecyclerView.ViewHolder {

    public LoadingViewHolder(View itemView) {
        super(itemView);
    }
}
