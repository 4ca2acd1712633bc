/*
 * Stand-in for the AppLovin ads SDK's rewarded interstitial: no network. A preload gets an ad,
 * answering on the main looper; a shown ad plays through to its listeners at once. The reward is
 * verified as the video starts, before it ends, as AppLovin's server answers while it plays.
 */
package com.applovin.adview;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

import java.util.HashMap;
import java.util.Map;

public class AppLovinIncentivizedInterstitial {

    /** The reward that the AppLovin dashboard would set. */
    private static final String REWARD_AMOUNT = "25";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AppLovinAd ad;
    private long loaded;

    public static AppLovinIncentivizedInterstitial create(Context context) {
        return new AppLovinIncentivizedInterstitial();
    }

    public void preload(final AppLovinAdLoadListener listener) {
        handler.post(new Runnable() {
            public void run() {
                if (ad == null) {
                    ad = new AppLovinAd(++loaded);
                }
                if (listener != null) {
                    listener.adReceived(ad);
                }
            }
        });
    }

    public boolean isAdReadyToDisplay() {
        return ad != null;
    }

    /**
     * clickListener is never called here; the real SDK calls it when the user taps the ad.
     */
    public void show(Activity activity, final AppLovinAdRewardListener rewardListener,
                     final AppLovinAdVideoPlaybackListener playbackListener,
                     final AppLovinAdDisplayListener displayListener, AppLovinAdClickListener clickListener) {
        final AppLovinAd shown = ad;
        if (shown == null) {
            return;
        }
        ad = null;
        handler.post(new Runnable() {
            public void run() {
                displayListener.adDisplayed(shown);
                playbackListener.videoPlaybackBegan(shown);
                Map<String, String> response = new HashMap<String, String>();
                response.put("currency", "coins");
                response.put("amount", REWARD_AMOUNT);
                rewardListener.userRewardVerified(shown, response);
                playbackListener.videoPlaybackEnded(shown, 100, true);
                displayListener.adHidden(shown);
            }
        });
    }
}
