/*
 * Stand-in for Google Mobile Ads (no served version has both formats.UnifiedNativeAd and
 * LoadAdError). There is no ad network here: only the failure callback is ever called.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
