/*
 * Shows a list of SwitchGameOnSale entries with loading, ad and sale rows, chosen per position by
 * getItemViewType. Sale rows receive the currency map and the eshop with every bind. Ad rows
 * choose the mediated or the Facebook native layout by Environment.getUseAdMediation(). When
 * binding, they use either the ad stored on the list entry or the position with adFacebookMap.
 */
package com.velrira.ns.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.velrira.ns.Environment;
import com.velrira.ns.R;
import com.velrira.ns.holder.AdViewHolder;
import com.velrira.ns.holder.LoadingViewHolder;
import com.velrira.ns.holder.OnSaleViewHolder;
import com.velrira.ns.listener.OnItemClickListener;
import com.velrira.ns.model.Currency;
import com.velrira.ns.model.Eshop;
import com.velrira.ns.model.SwitchGameOnSale;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OnSaleRecylerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The currency map and eshop are kept as given and passed unchanged to every sale row binding.
     */
    public OnSaleRecylerViewAdapter(List<SwitchGameOnSale> games, Map<String, Currency> currency, Eshop eshop) {
        this.games = games;
        this.currency = currency;
        this.eshop = eshop;

        //Ad bissness stuff
        adMap = new HashMap<>();
        adFacebookMap = new HashMap<>();
    }

    private List<SwitchGameOnSale> games;
    private Map<String, Currency> currency;
    private Eshop eshop;
    private Map<Integer, UnifiedNativeAd> adMap;
    /**
     * Keyed by adapter position and handed to AdViewHolder with the position when Facebook ads are
     * bound.
     */
    private Map<Integer, View> adFacebookMap;

    private final int NOT_LOADING = 0;
    private final int LOADING = 1;
    private final int AD = 2;

    private OnItemClickListener onItemClickListener = null;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        // Must be set before rows are created, because OnSaleViewHolder receives the listener only
        // in its constructor.
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if(viewType == AD) {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_placeholder, parent, false);
            // The same mediation flag is checked again in onBindViewHolder; the layout chosen here
            // must match the bind call made there.
            View rootViewAd = Environment.getUseAdMediation() ?
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.item_native_ad_medium , parent, false) :
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.item_native_ad_facebook, parent, false);

            return new AdViewHolder(rootViewAd, rootView);
        } else {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(viewType == LOADING ? R.layout.item_loading : R.layout.item_onsale, parent, false);
            return viewType == LOADING ? new LoadingViewHolder(rootView) : new OnSaleViewHolder(rootView, onItemClickListener);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof OnSaleViewHolder) {
            ((OnSaleViewHolder) holder).onBind(games.get(position), currency, eshop);
        } else if(holder instanceof LoadingViewHolder) {
            //dummy view
        } else if(holder instanceof AdViewHolder){
            // With mediation on, the ad comes from the list entry through getAd(); otherwise the
            // position and the shared map are used.
            if (Environment.getUseAdMediation()) {
                ((AdViewHolder) holder).onBindMedium(games.get(position).getAd());
            } else {
                ((AdViewHolder) holder).onBindMediumFacebook(position, adFacebookMap);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        SwitchGameOnSale g = games.get(position);
        // Checked before the name so that a null entry never reaches getName().
        if(g == null) return LOADING;
        // An entry with no name is an ad slot, not a sale.
        if(g.getName() == null) return AD;
        return NOT_LOADING;
    }

    @Override
    public int getItemCount() {
        return games.size();
    }

    public SwitchGameOnSale getItem(int position){return games.get(position);}

}
