/*
 * Stand-in for Google Mobile Ads (no served version has both formats.UnifiedNativeAd and
 * LoadAdError). There is no ad network here: the options carry nothing.
 */
package com.google.android.gms.ads.formats;

public class NativeAdOptions {

    public static class Builder {

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
