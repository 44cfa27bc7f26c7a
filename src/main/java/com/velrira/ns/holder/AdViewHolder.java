/*
 * Shows an ad in a list row's placeholder or leaves the row empty. Both bind methods pass a view
 * or null to show, which clears the placeholder and moves that view into it.
 */
package com.velrira.ns.holder;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.Map;

/**
 * Ad slot row: the placeholder is the row, and it holds the ad view only while an ad is loaded.
 */
public class AdViewHolder extends RecyclerView.ViewHolder {

    private View adView;
    private ViewGroup placeholder;

    public AdViewHolder(View adView, View placeholder) {
        super(placeholder);
        this.adView = adView;
        this.placeholder = (ViewGroup) placeholder;
    }

    public void onBindMedium(UnifiedNativeAd ad) {
        show(ad == null ? null : adView);
    }

    public void onBindMediumFacebook(int position, Map<Integer, View> adFacebookMap) {
        // A position with no entry in the map gives null, which leaves the slot empty.
        show(adFacebookMap.get(position));
    }

    private void show(View ad) {
        // Clearing first drops whatever a recycled row showed before.
        placeholder.removeAllViews();
        if (ad != null) {
            // A view has only one parent, and this ad view may still sit in another row's
            // placeholder, so it is detached first.
            if (ad.getParent() != null) {
                ((ViewGroup) ad.getParent()).removeView(ad);
            }
            placeholder.addView(ad);
        }
    }
}
