/*
 * Wraps Chartboost rewarded video for the single location "Default" through static methods. init
 * starts the SDK with app credentials, installs the delegate and caches a video. The lifecycle
 * methods forward the activity's onStart, onStop, onPause, onResume and onDestroy to Chartboost.
 * loadRewardVideo shows a cached video or asks for one to be cached. The delegate's
 * didCompleteRewardedVideo sends the reward to the game through
 * RewardVideoUtil.makeNativeCallbackCall, and every other delegate method only logs.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.util.Log;

import com.zenrezo.game.util.RewardVideoUtil;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;

import java.util.HashMap;
import java.util.Map;

public class ChartBoostManager {
    private static final String TAG = "Chartboost";
    private static int level_no = 1;
    private static int eventLabel = 1;

    /**
     * Static delegate shared by every init call. Apart from the reward callback and the display
     * decision, it only logs.
     */
    private static ChartboostDelegate delegate = new ChartboostDelegate() {
        @Override
        public void didFailToRecordClick(String uri, CBError.CBClickError error) {
            Log.i(TAG, "DID FAILED TO RECORD CLICK " + (uri == null ? "null" : uri) + ", error: " + error.name());
        }

        @Override
        public boolean shouldDisplayRewardedVideo(String location) {
            Log.i(TAG, String.format("SHOULD DISPLAY REWARDED VIDEO: '%s'", location == null ? "null" : location));
            // Returning true lets each rewarded video that is requested actually display.
            return true;
        }

        @Override
        public void didCacheRewardedVideo(String location) {
            Log.i(TAG, String.format("DID CACHE REWARDED VIDEO: '%s'", location == null ? "null" : location));
        }

        @Override
        public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
            Log.i(TAG, String.format("DID FAIL TO LOAD REWARDED VIDEO: '%s', Error:  %s", location == null ? "null" : location, error.name()));
        }

        @Override
        public void didDismissRewardedVideo(String location) {
            Log.i(TAG, String.format("DID DISMISS REWARDED VIDEO '%s'", location == null ? "null" : location));
        }

        @Override
        public void didCloseRewardedVideo(String location) {
            Log.i(TAG, String.format("DID CLOSE REWARDED VIDEO '%s'", location == null ? "null" : location));
        }

        @Override
        public void didClickRewardedVideo(String location) {
            Log.i(TAG, String.format("DID CLICK REWARDED VIDEO '%s'", location == null ? "null" : location));
        }

        @Override
        public void didCompleteRewardedVideo(String location, int reward) {
            Log.i(TAG, String.format("DID COMPLETE REWARDED VIDEO '%s' FOR REWARD %d", location == null ? "null" : location, reward));
            Map<String, Object> result = new HashMap<String, Object>();
            // Uses the same "reward" key as the AppLovin path, so the game reads both the same
            // way.
            result.put("reward", reward);

            RewardVideoUtil.makeNativeCallbackCall(true, result);
        }

        @Override
        public void didDisplayRewardedVideo(String location) {
            Log.i(TAG, String.format("DID DISPLAY REWARDED VIDEO '%s' FOR REWARD", location));
        }

        @Override
        public void willDisplayVideo(String location) {
            Log.i(TAG, String.format("WILL DISPLAY VIDEO '%s", location));
        }
    };

    public static void init(Activity activity){
        String AppID="YOUR_CHARTBOOST_APP_ID";
        String AppSignature="YOUR_CHARTBOOST_APP_SIGNATURE";
        Chartboost.startWithAppId(activity, AppID, AppSignature);
        // Turns on full SDK logging.
        Chartboost.setLoggingLevel(CBLogging.Level.ALL);
        // The delegate is installed before the first cache request on the next lines, so that
        // request's result reaches it.
        Chartboost.setDelegate(delegate);
        Chartboost.onCreate(activity);
        // Starts caching right away so the first loadRewardVideo can find a video ready.
        Chartboost.cacheRewardedVideo("Default");
    }

    public static void onStart(Activity activity) {
        Chartboost.onStart(activity);
    }

    public static void onStop(Activity activity) {
        Chartboost.onStop(activity);
    }

    public static void onPause(Activity activity) {
        Chartboost.onPause(activity);
    }

    public static void onResume(Activity activity) {
        Chartboost.onResume(activity);
    }

    public static void onDestroy(Activity activity){
        Chartboost.onDestroy(activity);
    }

    public static boolean onBackPressed() {
        // Passes Chartboost's result straight back, so the caller can tell whether Chartboost
        // handled the back press.
        return Chartboost.onBackPressed();
    }

    public static void preloadRewardVideo(){
        Log.i(TAG, "Preloading Rewarded Interstitial Ad");
        Chartboost.cacheRewardedVideo("Default");
    }

    /**
     * Returns true only when a cached video existed and was shown. Otherwise it requests caching,
     * so a later call may succeed. The location name must match the one used in caching and in
     * hasRewardedVideo.
     */
    public static boolean loadRewardVideo(){
        boolean isSuccess = false;
        final String toastStr;
        if (Chartboost.hasRewardedVideo("Default")) {
            toastStr = "Loading Rewarded Interstitial From Cache";
            Log.i(TAG, toastStr);
            Chartboost.showRewardedVideo("Default");
            isSuccess = true;
        } else {
            toastStr = "Rewarded Interstitial not available in cache";
            Log.i(TAG, toastStr);
            Chartboost.cacheRewardedVideo("Default");
        }
        return isSuccess;
    }
}
