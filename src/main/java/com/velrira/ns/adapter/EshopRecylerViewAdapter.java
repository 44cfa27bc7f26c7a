/*
 * Shows a list of Eshop entries in a RecyclerView. A null entry stands for a loading row and any
 * other entry is bound through EshopViewHolder.
 */
package com.velrira.ns.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.velrira.ns.R;
import com.velrira.ns.holder.EshopViewHolder;
import com.velrira.ns.holder.LoadingViewHolder;
import com.velrira.ns.listener.OnItemClickListener;
import com.velrira.ns.model.Eshop;

import java.util.List;

public class EshopRecylerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public EshopRecylerViewAdapter(List<Eshop> eshops) {
        this.eshops = eshops;
    }

    private List<Eshop> eshops;

    private final int NOT_LOADING = 0;
    private final int LOADING = 1;

    /**
     * The listener is handed to each holder when it is created, so it must be set before rows are
     * first laid out.
     */
    private OnItemClickListener onItemClickListener = null;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(viewType == LOADING ? R.layout.item_loading: R.layout.item_eshop, parent, false);
        return viewType == LOADING ? new LoadingViewHolder(rootView) : new EshopViewHolder(rootView, onItemClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Loading holders have nothing to bind.
        if (holder instanceof EshopViewHolder) {
            ((EshopViewHolder) holder).onBind(eshops.get(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null element marks the loading row; any non-null element is a normal shop row.
        return eshops.get(position) == null ? LOADING : NOT_LOADING;
    }

    @Override
    public int getItemCount() {
        return eshops.size();
    }

    public Eshop getItem(int position){return eshops.get(position);}

}
