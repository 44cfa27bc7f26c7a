/*
 * Supplies ad settings as constants: whether ad mediation is used, the AdMob banner and native
 * unit ids, and an Audience Network placement id. The DEBUG flag chooses between the test and the
 * real pair of unit ids. GameDetailActivity reads the banner id when it builds its AdView.
 */
package com.velrira.ns;

/**
 * Ad 조회시 동작 환경 결정을 위한 정보 제공용 Class
 */
public class Environment {
    private static final boolean USE_AD_MEDIATION = true;
    /**
     * Because this is false, both unit-id getters return the REAL_ values. Setting it to true
     * switches both to the TEST_ values.
     */
    private static final boolean DEBUG = false;

    private static final String TEST_ADMOB_BANNER_UNIT_ID = "ca-app-pub-3940256099942544/6300978111";
    private static final String TEST_ADMOB_NATIVE_UNIT_ID = "ca-app-pub-3940256099942544/2247696110";

    private static final String REAL_ADMOB_BANNER_UNIT_ID = "YOUR_ADMOB_BANNER_UNIT_ID";
    private static final String REAL_ADMOB_NATIVE_UNIT_ID = "YOUR_ADMOB_NATIVE_UNIT_ID";

    private static final String PLACEMENT_ID = "YOUR_AUDIENCE_NETWORK_PLACEMENT_ID";

    public static boolean getUseAdMediation(){
        return USE_AD_MEDIATION;
    }

    public static String getAdMobBannerUnitId(){
        return DEBUG? TEST_ADMOB_BANNER_UNIT_ID:REAL_ADMOB_BANNER_UNIT_ID;
    }

    public static String getAdMobNativeUnitId(){
        return DEBUG? TEST_ADMOB_NATIVE_UNIT_ID:REAL_ADMOB_NATIVE_UNIT_ID;
    }

    public static String getFacebookAudienceNetworkPlacementId(){
        return PLACEMENT_ID;
    }

}
