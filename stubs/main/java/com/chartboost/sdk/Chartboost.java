/*
 * Stand-in for the Chartboost ads SDK, which no registry serves: no network, no screens. A
 * rewarded video caches for its location when asked, answering on the main looper; a shown video
 * plays through to the delegate at once.
 */
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;

public class Chartboost {

    /** The reward that the Chartboost dashboard would set for a location. */
    private static final int REWARD = 10;

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Set<String> cached = new HashSet<String>();
    private static ChartboostDelegate delegate;

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
    }

    public static void setLoggingLevel(CBLogging.Level level) {
    }

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    /** True when an ad on screen took the key; no ad stays on screen here. */
    public static boolean onBackPressed() {
        return false;
    }

    public static void cacheRewardedVideo(final String location) {
        handler.post(new Runnable() {
            public void run() {
                cached.add(location);
                delegate.didCacheRewardedVideo(location);
            }
        });
    }

    public static boolean hasRewardedVideo(String location) {
        return cached.contains(location);
    }

    public static void showRewardedVideo(final String location) {
        final boolean wasCached = cached.remove(location);
        handler.post(new Runnable() {
            public void run() {
                if (!wasCached) {
                    delegate.didFailToLoadRewardedVideo(location, CBError.CBImpressionError.NO_AD_FOUND);
                } else if (delegate.shouldDisplayRewardedVideo(location)) {
                    delegate.willDisplayVideo(location);
                    delegate.didDisplayRewardedVideo(location);
                    delegate.didCompleteRewardedVideo(location, REWARD);
                    delegate.didCloseRewardedVideo(location);
                    delegate.didDismissRewardedVideo(location);
                }
            }
        });
    }
}
