/*
 * Shows a list of SwitchGame entries with three row kinds: null entries are loading rows, entries
 * with a null name are ad slots, and all others are game rows. Ad rows inflate a placeholder plus
 * a native-ad layout, choosing the mediated or the Facebook layout by
 * Environment.getUseAdMediation(). Binding then uses either the ad held on the list entry or the
 * position together with adFacebookMap. The click listener reaches only game rows.
 */
package com.velrira.ns.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.velrira.ns.Environment;
import com.velrira.ns.R;
import com.velrira.ns.holder.AdViewHolder;
import com.velrira.ns.holder.GameViewHolder;
import com.velrira.ns.holder.LoadingViewHolder;
import com.velrira.ns.listener.OnItemClickListener;
import com.velrira.ns.model.SwitchGame;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameRecylerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public GameRecylerViewAdapter(List<SwitchGame> games) {
        this.games = games;

        //Ad bissness stuff
        adMap = new HashMap<>();
        adFacebookMap = new HashMap<>();
    }

    private List<SwitchGame> games;
    private Map<Integer, UnifiedNativeAd> adMap;
    /**
     * Keyed by adapter position and passed to AdViewHolder with the position when Facebook ads are
     * bound.
     */
    private Map<Integer, View> adFacebookMap;

    private final int NOT_LOADING = 0;
    private final int LOADING = 1;
    private final int AD = 2;

    private OnItemClickListener onItemClickListener = null;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        // Takes effect only for holders created afterwards, because the listener is captured in
        // the GameViewHolder constructor.
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if(viewType == AD) {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_placeholder, parent, false);
            // The mediation flag is read here and again when binding; both reads must agree so the
            // inflated layout matches the bind method used.
            View rootViewAd = Environment.getUseAdMediation() ?
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.item_native_ad_medium , parent, false) :
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.item_native_ad_facebook, parent, false);

            return new AdViewHolder(rootViewAd, rootView);
        } else {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(viewType == LOADING ? R.layout.item_loading : R.layout.item_game, parent, false);
            return viewType == LOADING ? new LoadingViewHolder(rootView) : new GameViewHolder(rootView, onItemClickListener);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GameViewHolder) {
            ((GameViewHolder) holder).onBind(games.get(position));
        } else if(holder instanceof AdViewHolder){
            // With mediation on, the ad object comes from the list entry itself through getAd().
            if (Environment.getUseAdMediation()) {
                ((AdViewHolder) holder).onBindMedium(games.get(position).getAd());
            } else {
                ((AdViewHolder) holder).onBindMediumFacebook(position, adFacebookMap);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        SwitchGame g = games.get(position);
        // The null check must come first, since the name check below would throw on a null entry.
        if(g == null) return LOADING;
        // A non-null entry without a name is treated as an ad slot rather than a game.
        if(g.getName() == null) return AD;
        return NOT_LOADING;
    }

    @Override
    public int getItemCount() {
        return games.size();
    }

    public SwitchGame getItem(int position){return games.get(position);}

}
