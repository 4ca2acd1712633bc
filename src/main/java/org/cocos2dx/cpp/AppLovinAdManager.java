/*
 * Drives one AppLovin rewarded (incentivized) interstitial through static state. init must run
 * first: it initializes the SDK, creates the ad, starts a preload and builds the listeners that
 * loadRewardVideo later passes to show. When an ad is shown, loadRewardVideo clears the reward
 * state. userRewardVerified then stores the "amount" value, and videoPlaybackEnded reports it
 * through RewardVideoUtil.makeNativeCallbackCall when the video was fully watched. A failed load
 * and a hidden ad each trigger another preload, so an ad can be ready for the next show.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.util.Log;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.zenrezo.game.util.RewardVideoUtil;

import java.util.HashMap;
import java.util.Map;

public class AppLovinAdManager{
        private static final String TAG = "AppLovinAdManager";

    /**
     * Null until init runs. preloadRewardVideo and loadRewardVideo dereference it, so calling them
     * before init throws NullPointerException.
     */
    private static AppLovinIncentivizedInterstitial myIncent = null;

    /**
     * Activity handed to show in loadRewardVideo, set by init.
     */
    private static Activity mActivity = null;
    public static void init(final Activity context){
        mActivity = context;
        AppLovinSdk.initializeSdk(context);
        myIncent = AppLovinIncentivizedInterstitial.create(context);
        mAdLoadListener = new AppLovinAdLoadListener(){

            @Override
            public void adReceived(AppLovinAd ad) {
                Log.i(TAG,"AppLovinAdManager preload  adReceived");
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                // The retry passes a null listener, so a second failure does not come back here.
                // Only one automatic retry follows each failure reported to mAdLoadListener.
                myIncent.preload(null);
                Log.i(TAG,"AppLovinAdManager preload  failedToReceiveAd status="+errorCode);
            }
        };
        myIncent.preload(mAdLoadListener);

        // This listener and the three below are only attached when loadRewardVideo calls show.
        myAdRewardListener = new AppLovinAdRewardListener(){

            @Override
            public void userDeclinedToViewAd(AppLovinAd appLovinAd) {
                Log.i(TAG,"AppLovinAdManagermyAdRewardListener userDeclinedToViewAd adIdNumver="+appLovinAd.getAdIdNumber()+"   adType="+appLovinAd.getType()+"  adSize="+appLovinAd.getSize());
            }

            @Override
            public void userOverQuota(AppLovinAd appLovinAd, Map map) {
                Log.i(TAG,"AppLovinAdManagermyAdRewardListener userOverQuota  adIdNumver="+appLovinAd.getAdIdNumber()+"   adType="+appLovinAd.getType()+"  adSize="+appLovinAd.getSize());

                // Logs every entry of the response map for diagnosis.
                for(Object key : map.keySet()){
                    Log.i(TAG,"userOverQuota map  key="+key + "  value="+map.get(key));
                }
            }

            @Override
            public void userRewardRejected(AppLovinAd appLovinAd, Map map) {
                Log.i(TAG,"AppLovinAdManagermyAdRewardListener userRewardRejected  adIdNumver="+appLovinAd.getAdIdNumber()+"   adType="+appLovinAd.getType()+"  adSize="+appLovinAd.getSize());
                for(Object key : map.keySet()){
                    Log.i(TAG,"userRewardRejected map  key="+key + "  value="+map.get(key));
                }
            }

            @Override
            public void userRewardVerified(AppLovinAd appLovinAd, Map map) {
                Log.i(TAG,"AppLovinAdManagermyAdRewardListener userRewardVerified  adIdNumver="+appLovinAd.getAdIdNumber()+"   adType="+appLovinAd.getType()+"  adSize="+appLovinAd.getSize());
                for(Object key : map.keySet()){
                    Log.i(TAG,"userRewardVerified map  key="+key + "  value="+map.get(key));
                    // Only the "amount" entry sets the reward. It is parsed through Double and
                    // truncated, so "25.0" becomes 25. A non-numeric or missing value throws
                    // NumberFormatException, which is printed and leaves rewardDiamondNum
                    // unchanged.
                    if(String.valueOf(key).equals("amount")){
                        try{

                            rewardDiamondNum = Double.valueOf(String.valueOf(map.get(key))).intValue();

                        }catch(NumberFormatException e){
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void validationRequestFailed(AppLovinAd appLovinAd, int errorCode) {
                Log.i(TAG,"AppLovinAdManagermyAdRewardListener validationRequestFailed  adIdNumver="+appLovinAd.getAdIdNumber()+"   adType="+appLovinAd.getType()+"  adSize="+appLovinAd.getSize()+"  errorCode="+errorCode);
            }

        };

        myVideoPlaybackListener = new AppLovinAdVideoPlaybackListener(){

            @Override
            public void videoPlaybackBegan(AppLovinAd appLovinAd) {
                Log.i(TAG,"AppLovinAdManagermyVideoPlaybackListener videoPlaybackBegan  adIdNumver="+appLovinAd.getAdIdNumber()+"   adType="+appLovinAd.getType()+"  adSize="+appLovinAd.getSize());
            }

            @Override
            public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
                Log.i(TAG,"AppLovinAdManagermyVideoPlaybackListener videoPlaybackEnded  adIdNumver="+appLovinAd.getAdIdNumber()+"   adType="+appLovinAd.getType()+"  adSize="+appLovinAd.getSize()+"   percentViewed="+percentViewed+"   fullyWatched="+fullyWatched + "  rewardDiamondNum="+rewardDiamondNum);
                // The reward is sent only when the video was fully watched; the value sent is whatever
                // userRewardVerified last stored, or 0 if it never ran after show.
                if(fullyWatched){
                    rewardComplete = true;
                    if(rewardComplete){
                        Map<String,Object> result=new HashMap<String, Object>();
                        // The game reads the reward count under the "reward" key, boxed as an
                        // Integer.
                        result.put("reward",rewardDiamondNum);
                        RewardVideoUtil.makeNativeCallbackCall(true, result);
                        // Cleared after sending, so each completed playback sends one callback.
                        rewardComplete = false;
                    }
                }
            }

        };

        myAdDisplayListener = new AppLovinAdDisplayListener(){

            @Override
            public void adDisplayed(AppLovinAd appLovinAd) {
                Log.i(TAG,"AppLovinAdManagermyAdDisplayListener adDisplayed  adIdNumver="+appLovinAd.getAdIdNumber()+"   adType="+appLovinAd.getType()+"  adSize="+appLovinAd.getSize());
            }

            @Override
            public void adHidden(AppLovinAd appLovinAd) {
                Log.i(TAG,"AppLovinAdManagermyAdDisplayListener adHidden  adIdNumver="+appLovinAd.getAdIdNumber()+"   adType="+appLovinAd.getType()+"  adSize="+appLovinAd.getSize());
                // Requests the next ad as soon as the current one closes, so a later
                // loadRewardVideo can find one ready.
                myIncent.preload(null);
            }

        };

        myAdClickListener = new AppLovinAdClickListener(){

            @Override
            public void adClicked(AppLovinAd appLovinAd) {
                Log.i(TAG,"AppLovinAdManagermyAdClickListener adClicked  adIdNumver="+appLovinAd.getAdIdNumber()+"   adType="+appLovinAd.getType()+"  adSize="+appLovinAd.getSize());
            }

        };

    }

    private static AppLovinAdLoadListener mAdLoadListener = null;

    private static AppLovinAdRewardListener myAdRewardListener = null;

    private static AppLovinAdVideoPlaybackListener myVideoPlaybackListener = null;

    private static AppLovinAdDisplayListener myAdDisplayListener = null;

    private static AppLovinAdClickListener myAdClickListener = null;

    /**
     * Shared between loadRewardVideo, which resets it, and the reward listener, which sets it from
     * the verified amount.
     */
    private static int rewardDiamondNum = 0;
    private static boolean rewardComplete = false;


    public static void onResume() {
    }

    public static void preloadRewardVideo() {
        Log.i(TAG, "AppLovinAdManagerPreloading Rewarded Interstitial Ad");
        myIncent.preload(null);
    }

    /**
     * Returns true only when an ad was ready and show was called. Otherwise it requests a preload
     * and returns false, leaving rewardDiamondNum at 100 and rewardComplete true.
     */
    public static boolean loadRewardVideo() {
        boolean isSuccess = false;

        rewardComplete = true;
        rewardDiamondNum=100;

        Log.i(TAG, "AppLovinAdManager loadRewardVideo");
        if (myIncent.isAdReadyToDisplay()) {
            // Reset before show, so videoPlaybackEnded sends the amount verified for this showing,
            // or 0 if verification has not run.
            rewardComplete = false;
            rewardDiamondNum=0;
            myIncent.show(mActivity, myAdRewardListener, myVideoPlaybackListener, myAdDisplayListener,myAdClickListener);
            Log.i(TAG, "AppLovinAdManager loadRewardVideo  show success");
            isSuccess = true;
        }
        else {
            Log.i(TAG, "AppLovinAdManager loadRewardVideo  show failse");
            myIncent.preload(null);
        }
        return isSuccess;
    }

    public static void onDestroy() {
        Log.i(TAG, "AppLovinAdManager onDestroy");
    }
}
