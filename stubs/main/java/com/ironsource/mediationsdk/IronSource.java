/*
 * Stand-in for the IronSource mediation SDK, which no registry serves: no network. After init a
 * rewarded video loads, answering on the main looper, and it loads again after each show; a shown
 * video plays through to the listener at once; a show with none available fails to the listener.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class IronSource {

    public enum AD_UNIT {
        REWARDED_VIDEO
    }

    /** The placement and reward that the IronSource dashboard would set. */
    private static final Placement PLACEMENT = new Placement("DefaultRewardedVideo", "coins", 5);

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static RewardedVideoListener listener;
    private static boolean available;

    /**
     * The app key and ad units are ignored here; the real SDK needs the key to start and loads
     * only the units listed.
     */
    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        load();
    }

    public static void setRewardedVideoListener(RewardedVideoListener rewardedVideoListener) {
        listener = rewardedVideoListener;
    }

    public static boolean isRewardedVideoAvailable() {
        return available;
    }

    public static void showRewardedVideo() {
        if (!available) {
            handler.post(new Runnable() {
                public void run() {
                    listener.onRewardedVideoAdShowFailed(new IronSourceError(509, "No ads to show"));
                }
            });
            return;
        }
        available = false;
        handler.post(new Runnable() {
            public void run() {
                listener.onRewardedVideoAvailabilityChanged(false);
                listener.onRewardedVideoAdOpened();
                listener.onRewardedVideoAdStarted();
                listener.onRewardedVideoAdEnded();
                listener.onRewardedVideoAdRewarded(PLACEMENT);
                listener.onRewardedVideoAdClosed();
                load();
            }
        });
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    private static void load() {
        handler.post(new Runnable() {
            public void run() {
                available = true;
                listener.onRewardedVideoAvailabilityChanged(true);
            }
        });
    }
}
