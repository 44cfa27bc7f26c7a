/*
 * Stand-in for Google Mobile Ads (no served version has both formats.UnifiedNativeAd and
 * LoadAdError). There is no ad network here: the error every load ends in.
 */
package com.google.android.gms.ads;

public class LoadAdError {

    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
