/*
 * Starts the Cocos2d-x engine, then sets up both Play Games versions, two purchase paths, several
 * ad networks and analytics, and offers static methods that native code calls for rewarded ads and
 * analytics events. onCreate stores the activity in instance and fills the static Facebook and
 * ThinkingData fields, so the static methods that use those fields need onCreate to have run
 * first. Rewards from Facebook and IronSource go through giveReward to RewardVideoUtil, which
 * hands them to native code on the GL thread. Lifecycle callbacks forward to the account, purchase
 * and ad helpers, and release shuts them down on both ways the activity ends.
 */
package org.cocos2dx.cpp;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.util.Log;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.chartboost.sdk.Chartboost;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.zenrezo.game.account.GooglePlayGames;
import com.zenrezo.game.util.CommonUtil;
import com.zenrezo.game.util.RewardVideoUtil;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The launcher activity: it starts the engine, then the Java parts that native code calls.
 */
public class AppActivity extends Cocos2dxActivity {

    private static final String TAG = "AppActivity";
    // Placeholder credentials, as in ChartBoostManager.
    private static final String FB_PLACEMENT_ID = "YOUR_FB_REWARDED_PLACEMENT_ID";
    private static final String IRONSOURCE_APP_KEY = "YOUR_IRONSOURCE_APP_KEY";
    private static final String TA_APP_ID = "YOUR_THINKINGDATA_APP_ID";
    private static final String TA_SERVER_URL = "YOUR_THINKINGDATA_SERVER_URL";
    // Facebook's rewarded video tells no amount; the game gets AppLovinAdManager's default.
    private static final int FB_REWARD = 100;

    /**
     * Set in onCreate before any helper is set up, and always points at the most recently created
     * activity.
     */
    public static AppActivity instance;

    /**
     * Created in onCreate; until then the static Facebook methods below throw
     * NullPointerException.
     */
    static RewardedVideoAd fbRewardedVideoAd;
    static ThinkingAnalyticsSDK thinkingAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate comes first because it builds the engine and the GL view that the
        // queueEvent calls here and in RewardVideoUtil rely on.
        super.onCreate(savedInstanceState);
        instance = this;

        // Registering the subclasses first makes equipment objects and users loaded later come
        // back as AVEquipment and AVGameUser.
        AVObject.registerSubclass(AVEquipment.class);
        AVUser.alwaysUseSubUserClass(AVGameUser.class);

        // Both GooglePlayGames versions are set up; onActivityResult hands the sign-in result to
        // whichever one opened the sign-in screen.
        GooglePlayGames.getInstance().init(this);
        com.zenrezo.game.util.GooglePlayGames.getInstance().init(this);

        // Both purchase paths are set up, but only the older GP one is handed activity results
        // below.
        com.zenrezo.game.pay.GPMainActivity.getInstance().init(this);
        com.zenrezo.game.GP.GPMainActivity.getInstance().init(this);

        AppLovinAdManager.init(this);
        ChartBoostManager.init(this);

        // A reward is given only on onRewardedVideoCompleted, always FB_REWARD; errors and loads
        // are only logged.
        fbRewardedVideoAd = new RewardedVideoAd(this, FB_PLACEMENT_ID);
        fbRewardedVideoAd.setAdListener(new RewardedVideoAdListener() {
            public void onError(Ad ad, AdError adError) {
                Log.i(TAG, "Facebook rewarded video error " + adError.getErrorMessage());
            }

            public void onAdLoaded(Ad ad) {
                Log.i(TAG, "Facebook rewarded video loaded");
            }

            public void onAdClicked(Ad ad) {
            }

            public void onLoggingImpression(Ad ad) {
            }

            public void onRewardedVideoCompleted() {
                giveReward(FB_REWARD);
            }

            public void onRewardedVideoClosed() {
            }
        });
        // The first load starts here so an ad can be ready when native code first asks
        // adFbIsReady; loadAdsAll and loadFbRewardedAd load again later.
        fbRewardedVideoAd.loadAd();

        // The listener is set before IronSource.init so events raised once init starts reach it;
        // only onRewardedVideoAdRewarded gives a reward, with the placement's own amount.
        IronSource.setRewardedVideoListener(new RewardedVideoListener() {
            public void onRewardedVideoAdOpened() {
            }

            public void onRewardedVideoAdClosed() {
            }

            public void onRewardedVideoAvailabilityChanged(boolean available) {
                Log.i(TAG, "IronSource rewarded video available " + available);
            }

            public void onRewardedVideoAdStarted() {
            }

            public void onRewardedVideoAdEnded() {
            }

            public void onRewardedVideoAdRewarded(Placement placement) {
                giveReward(placement.getRewardAmount());
            }

            public void onRewardedVideoAdShowFailed(IronSourceError error) {
                Log.i(TAG, "IronSource rewarded video failed " + error.getErrorMessage());
            }

            public void onRewardedVideoAdClicked(Placement placement) {
            }
        });
        IronSource.init(this, IRONSOURCE_APP_KEY, IronSource.AD_UNIT.REWARDED_VIDEO);

        // Created last; the thinkingAnalytics methods below depend on it.
        thinkingAnalytics = ThinkingAnalyticsSDK.sharedInstance(this, TA_APP_ID, TA_SERVER_URL);
    }

    /**
     * Always reports success: a completed Facebook video sends result true with data {reward=100}.
     */
    private static void giveReward(int amount) {
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("reward", amount);
        RewardVideoUtil.makeNativeCallbackCall(true, result);
    }

    @Override
    protected void onStart() {
        // Play Games connects when the activity starts and disconnects in onStop, so the
        // connection lives between start and stop.
        super.onStart();
        GooglePlayGames.getInstance().connect();
        ChartBoostManager.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ChartBoostManager.onResume(this);
        AppLovinAdManager.onResume();
        IronSource.onResume(this);
    }

    @Override
    protected void onPause() {
        // Helpers pause before super.onPause, the reverse of onResume, where they resume after
        // super.
        ChartBoostManager.onPause(this);
        IronSource.onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        GooglePlayGames.getInstance().disconnect();
        ChartBoostManager.onStop(this);
        super.onStop();
    }

    /**
     * The older purchase path hears every result; the Play Games sign-in screen answers here too:
     * both GooglePlayGames versions ask with RC_SIGN_IN.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The older purchase path gets every result, whatever the request code, before the sign-in
        // check below.
        super.onActivityResult(requestCode, resultCode, data);
        com.zenrezo.game.GP.GPMainActivity.getInstance().onActivityResult(requestCode, resultCode, data);
        if (requestCode == GooglePlayGames.RC_SIGN_IN) {
            GooglePlayGames account = GooglePlayGames.getInstance();
            // Only a version that opened the sign-in screen has this flag set; clearing it before
            // acting makes a repeated result do nothing. RESULT_OK reconnects, any other code
            // reports failure with nativeCallback(0).
            if (account.mResolvingConnectionFailure) {
                account.mResolvingConnectionFailure = false;
                if (resultCode == RESULT_OK) {
                    account.connect();
                } else {
                    GooglePlayGames.nativeCallback(0);
                }
            }
            // Same handling for the other version; both use RC_SIGN_IN, so the flag alone decides
            // which one answers.
            com.zenrezo.game.util.GooglePlayGames games = com.zenrezo.game.util.GooglePlayGames.getInstance();
            if (games.mResolvingConnectionFailure) {
                games.mResolvingConnectionFailure = false;
                if (resultCode == RESULT_OK) {
                    games.connect();
                } else {
                    com.zenrezo.game.util.GooglePlayGames.nativeCallback(0);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // release runs before super.onDestroy, while the activity is still alive for the helpers.
        release();
        super.onDestroy();
    }

    /** Releases what onCreate set going, then ends the activity (native code exits after it). */
    public void doOndestroy() {
        // finish only asks the activity to end, so helpers are released first.
        release();
        finish();
    }

    private void release() {
        GooglePlayGames.getInstance().onDestroy();
        com.zenrezo.game.util.GooglePlayGames.getInstance().onDestroy();
        com.zenrezo.game.pay.GPMainActivity.getInstance().onDestroy();
        com.zenrezo.game.GP.GPMainActivity.getInstance().onDestroy();
        ChartBoostManager.onDestroy(this);
        AppLovinAdManager.onDestroy();
    }

    /** The back key goes to an ad on screen first, else to the game. */
    @Override
    public void onBackPressed() {
        // Chartboost takes the key while an ad is showing, and then the game does not see it.
        if (ChartBoostManager.onBackPressed()) {
            return;
        }
        // Otherwise the key goes to CommonUtil.clickBack on the GL thread; super.onBackPressed is
        // never called, so the activity does not close by itself.
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                CommonUtil.clickBack();
            }
        });
    }

    /** This Google Play build shows the game's own exit view. */
    public void triggerExitGame() {
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                CommonUtil.showExitGameView();
            }
        });
    }

    public static boolean isApkInDebug() {
        // Uses the application context, so it works without an activity; the flag is set when the
        // manifest marks the build debuggable.
        ApplicationInfo info = CaveApplication.getContextObject().getApplicationInfo();
        return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    // Rewarded ads: the placement is a Chartboost location.
    public static void loadRewardedAd(String placement) {
        // Chartboost caches and shows by location name; adIsReady tells whether a video is cached
        // for that location.
        Chartboost.cacheRewardedVideo(placement);
    }

    public static void showRewardedVideo(String placement) {
        Chartboost.showRewardedVideo(placement);
    }

    public static boolean adIsReady(String placement) {
        return Chartboost.hasRewardedVideo(placement);
    }

    public static void loadAdsAll() {
        // Starts a preload on Chartboost, AppLovin and Facebook in one call.
        ChartBoostManager.preloadRewardVideo();
        AppLovinAdManager.preloadRewardVideo();
        fbRewardedVideoAd.loadAd();
    }

    public static boolean otherAdsInstead() {
        // Native code gets the true or false that AppLovinAdManager.loadRewardVideo returns.
        return AppLovinAdManager.loadRewardVideo();
    }

    public static boolean adFbIsReady() {
        // True only once the Facebook ad has finished loading.
        return fbRewardedVideoAd.isAdLoaded();
    }

    public static void loadFbRewardedAd() {
        fbRewardedVideoAd.loadAd();
    }

    public static void showFbRewardedVideo() {
        fbRewardedVideoAd.show();
    }

    public static boolean adIronSourceIsReady() {
        return IronSource.isRewardedVideoAvailable();
    }

    public static void showIronSourceRewardedVideo() {
        IronSource.showRewardedVideo();
    }

    // Analytics
    public static void thinkingAnalyticsLogin(String accountId) {
        thinkingAnalytics.login(accountId);
    }

    public static void thinkingAnalyticsLogOut() {
        thinkingAnalytics.logout();
    }

    public static void setThinkingSuperProperties(long itemType, String message) {
        try {
            JSONObject properties = new JSONObject();
            // The key is itemType as decimal text: itemType 3 with message "vip" sets the super
            // property "3" to "vip", which is added to every later event.
            properties.put(String.valueOf(itemType), message);
            thinkingAnalytics.setSuperProperties(properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void setThinkingAnalyticsEvent(String type, String message) {
        try {
            // message must be JSON object text; otherwise the JSONException is printed and no
            // event is tracked.
            thinkingAnalytics.track(type, new JSONObject(message));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
