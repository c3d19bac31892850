package com.braletor.ads;

/**
 * Kinds of ads; getAdType() is the name the SDK reports as "ad_type".
 */
public enum BradedexAdType {
    BANNER("banner"),
    INTERSTITIAL("interstitial"),
    REWARD("reward"),
    SPLASH("splash");

    private final String adType;

    BradedexAdType(String adType) {
        this.adType = adType;
    }

    public String getAdType() {
        return adType;
    }
}
