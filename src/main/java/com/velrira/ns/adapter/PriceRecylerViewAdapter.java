/*
 * Shows a list of SwitchGamePrice entries, one item_price row each. For each row it looks up a
 * Currency by the locale code of the price's locale info and passes the price, its position and
 * that currency to PriceViewHolder.
 */
package com.velrira.ns.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.velrira.ns.R;
import com.velrira.ns.holder.PriceViewHolder;
import com.velrira.ns.model.Currency;
import com.velrira.ns.model.Locale;
import com.velrira.ns.model.SwitchGamePrice;

import java.util.List;
import java.util.Map;

public class PriceRecylerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public PriceRecylerViewAdapter(List<SwitchGamePrice> prices, Map<String, Currency> currency) {
        this.prices = prices;
        this.currency = currency;
    }

    private List<SwitchGamePrice> prices;
    private Map<String, Currency> currency;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_price, parent, false);
        // One view type only, so every holder is a PriceViewHolder.
        return new PriceViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PriceViewHolder) {
            // The position is passed on to the holder along with the price.
            SwitchGamePrice p = prices.get(position);
            Locale locale = p.getLocaleInfo();
            // A locale code with no entry in the map yields null, and that null is passed straight
            // to the holder.
            Currency c = currency.get(locale.getLocale());
            ((PriceViewHolder) holder).onBind(p, position, c);
        }
    }

    @Override
    public int getItemCount() {
        return prices.size();
    }

}
