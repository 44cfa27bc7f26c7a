/*
 * Stand-in for Google Mobile Ads (no served version has both formats.UnifiedNativeAd and
 * LoadAdError). There is no ad network here: a banner size is only a name.
 */
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize SMART_BANNER = new AdSize();
}
