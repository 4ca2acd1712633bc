/*
 * Stand-in for the AppLovin ads SDK's ad: a rewarded interstitial with its number.
 */
package com.applovin.sdk;

public class AppLovinAd {

    private final long adIdNumber;

    public AppLovinAd(long adIdNumber) {
        this.adIdNumber = adIdNumber;
    }

    public long getAdIdNumber() {
        return adIdNumber;
    }

    public String getType() {
        return "INCENTIVIZED";
    }

    public String getSize() {
        return "INTERSTITIAL";
    }
}
