package com.velrira.ns.model;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * 광고를 가질 수 있는 항목
 */
public interface AdAvailable {

    UnifiedNativeAd getAd();
    void setAd(UnifiedNativeAd ad);
}
