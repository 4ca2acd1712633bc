/*
 * Connects the cocos2d-x activity to a game SDK and its pay SDK, and to NGA banner, video and
 * interstitial ads. initSDK must run first: it stores the Activity that buyIAP and the toasts use,
 * and it registers mInitSdkCallbackListener, which gets both the pay-ready notice (type 100) and
 * pay results (type 101). buyIAP builds a pay Intent from PayBaseUtil data and sends the product
 * id as attach_info, so the result handler can read it back, then sets a 5-second timer that
 * reports code 3 to MyIapUtil. The JNI_ methods post ad work to the main looper, and the static
 * lifecycle methods pass each activity event on to the SDK.
 */
package com.zenrezo.game.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import cn.uc.gamesdk.sa.UCGameSdk;
import cn.uc.gamesdk.sa.iface.open.ActivityLifeCycle;
import cn.uc.gamesdk.sa.iface.open.UCCallbackListener;
import cn.uc.paysdk.SDKCore;
import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;

import com.zenrezo.game.pay.PayBaseInfo;
import com.zenrezo.game.pay.PayBaseUtil;
import com.zenrezo.game.util.MyIapUtil;
import com.zenrezo.game.util.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.cpp.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class UCSDKUtil extends AppActivity{
    private static final String TAG = "UCSDKUtil";
    public static String userId = "0";
    /**
     * Set only by initSDK. Until then, buyIAP passes null to SDKCore.pay and the failure toasts
     * get a null context.
     */
    private static Activity mActivity = null;
    /**
     * Shared by SDK callback slot 1 (set in initSDK) and every SDKCore.pay call, so this one
     * listener handles readiness, results and errors for all purchases.
     */
    public static SDKCallbackListener mInitSdkCallbackListener = new SDKCallbackListener() {

        /** 充值结果回调方法 response.type：100 初始化完成可以直接调用充值方法 */
        public void onSuccessful(int actionId, Response response) {
            // Type 100 only logs; no purchase state changes.
            if (response.getType() == 100) {

                Log.d(TAG, "UCSDKUtil支付初始化成功，可以调用支付接口了");

            } else if (response.getType() == 101) {

                Log.d(TAG, "UCSDKUtil支付回调了");
                // Starts false, so every path except status "00" ends in callBuyIAPCallBack(13, 2)
                // below: empty data, status "01", an unknown status, or a JSONException.
                boolean isPayed = false;
                try {
                    if (!TextUtils.isEmpty(response.getData())) {


                        JSONObject jobj = new JSONObject(response.getData());

                        // getString throws JSONException when a key is missing, so these lookups,
                        // whose results are dropped, still require CP_ORDER_ID, PAY_MONEY,
                        // PAY_TYPE, ORDER_FINISH_TIME and PRO_NAME to be present; if one is
                        // missing, control jumps to the catch with isPayed false.
                        jobj.getString("CP_ORDER_ID");
                        String UC_ORDER_ID = jobj.getString("TRADE_ID");
                        jobj.getString("PAY_MONEY");
                        jobj.getString("PAY_TYPE");
                        String ORDER_STATUS = jobj.getString("ORDER_STATUS");
                        jobj.getString("ORDER_FINISH_TIME");
                        jobj.getString("PRO_NAME");
                        // optString returns an empty string instead of throwing, so EXT_INFO and
                        // ATTACH_INFO may be absent without aborting the parse.
                        jobj.optString("EXT_INFO");
                        String attachInfo = jobj.optString("ATTACH_INFO");

                        //00 成功  01 失败
                        if (ORDER_STATUS.equals("00")) {
                            isPayed = true;
                            // Integer.valueOf turns ATTACH_INFO back into the paydata id that
                            // buyIAP sent as attach_info, e.g. "5" becomes 5. The 13 is the same
                            // first argument used in every MyIapUtil call in this file.
                            MyIapUtil.callBuyIAPSuccess(Integer.valueOf(attachInfo),13,
                                    PayBaseUtil.makeBackJson(false, UC_ORDER_ID, null));
                        } else if (ORDER_STATUS.equals("01")) {
                            isPayed = false;
                            ToastUtil.showCenterToast("支付失败", mActivity);
                        }

                    }
                    // Marks the response with "00" once parsing ends normally; this is skipped
                    // when parsing throws.
                    response.setMessage("00");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (!isPayed) {
                    MyIapUtil.callBuyIAPCallBack(13, 2);
                }
            }
        }

        /** 错误回调，所有错误会走这里 */
        public void onErrorResponse(SDKError error) {
            String errorMsg = error.getMessage();
            System.err.println("UCSDKUtilerrorResponse =" + errorMsg + "  code=" + error.getCode());
            // Any SDK error is reported with the same code 2 as an unpaid result, plus a failure
            // toast.
            MyIapUtil.callBuyIAPCallBack(13, 2);
            ToastUtil.showCenterToast("支付失败", mActivity);
        }

    };
    /**
     * Created lazily by startTimer and reused by every purchase.
     */
    private static Timer mTimer = null;
    public static void buyIAP(int paydata)
    {
        // An unknown paydata gives null, and then nothing happens: no pay call and no timer.
        PayBaseInfo payinfo = PayBaseUtil.getPayInfo(paydata);
        if(payinfo!=null)
        {
            String money = String.valueOf(payinfo.price);

            // The product id itself becomes the trade serial, which the result handler reads back
            // from ATTACH_INFO.
            String tradeSerial = String.valueOf(paydata);

            Intent payIntent = new Intent();
            payIntent.putExtra("app_name", "贪婪洞窟");
            payIntent.putExtra("product_name", payinfo.goodsName);
            payIntent.putExtra("order_amount", money);
            payIntent.putExtra("attach_info", tradeSerial);

            // Exceptions from pay are only printed; startTimer still runs after them.
            try {
                SDKCore.pay(mActivity, payIntent, mInitSdkCallbackListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The timer starts once pay returns, so callBuyIAPCallBack(13, 3) fires 5000 ms later
            // whatever the pay result is.
            startTimer();
        }

    }
    public static void initSDK(final Activity mActivity)
    {
        // Kept statically for buyIAP and the toasts; each call replaces the previous activity.
        UCSDKUtil.mActivity = mActivity;
        Log.d(TAG, "UCSDKUtil  AppActivityon:sdkinit");
        // Slot 1 gets the shared pay listener and slot 0 an init-status listener, both registered
        // before init is called.
        UCGameSdk.defaultSdk().setCallback(1, UCSDKUtil.mInitSdkCallbackListener);
        UCGameSdk.defaultSdk().setCallback(0,new UCCallbackListener<String>() {

            @Override
            public void callback(int statuscode, String msg) {
                // Status 0 is logged as success; any other status is logged with msg, which is
                // replaced by a default text when empty.
                switch (statuscode) {
                    case 0:
                        Log.d(TAG, "UCSDKUtilUCGameSDKStatusCode.SUCCESS");
                        System.out.println("UCSDK---初始化成功");
                        break;
                    default:
                        if (TextUtils.isEmpty(msg)) {
                            msg = "SDK occur error!";
                        }
                        Log.d(TAG, "UCSDKUtilAppActivityon:sdkinit msg="+msg);
                        System.out.println("UCSDK---初始化错误"+msg);
                        break;
                }
            }
        });
        try
        {
            Bundle gsp = new Bundle();
            // An empty Bundle is passed. A thrown exception is only logged, and nothing is
            // returned to the caller.
            UCGameSdk.defaultSdk().init(mActivity, gsp);
        }catch(Exception e)
        {
            Log.d(TAG, "UCSDKUtil初始化失败了");
            System.out.println("UCSDK---初始化失败"+e);
            e.printStackTrace();
        }

    }

    //退出游戏
    public static void clickExit(final Activity context) {
        // Exit uses AppActivity.instance, not the context argument. The game quits through
        // AndroidAccount.doExitGame(context) only when the SDK reports status 10; any other status
        // leaves it running.
        UCGameSdk.defaultSdk().exit(AppActivity.instance, new UCCallbackListener<String>(){

            @Override
            public void callback(int statuscode, String data) {
                if (10==statuscode) {
                   AndroidAccount.doExitGame(context);
                }
            }
        });
    }

    public static void startTimer()
    {
        // purge only removes cancelled tasks, so a task from an earlier purchase still fires, and
        // each buyIAP adds one more 5-second task.
        if (mTimer == null)
        {
            mTimer = new Timer();
        }
        else
        {
            mTimer.purge();
        }

        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                System.err.println("UCSDKUtil startCountDown  end");
                MyIapUtil.callBuyIAPCallBack(13, 3);
            }
        }, 5000);

    }

    public static void JNI_showNgaBannersdk(){
        // Posting to the main looper runs the ad calls on the UI thread, whatever thread calls
        // this method.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                System.out.println("NGASDK--使用回城卷轴后，横幅广告");
                // The banner is created and then shown on the same activity instance in one posted
                // run.
                UCBannerActivity.createAd(AppActivity.instance);
                UCBannerActivity.showAd(AppActivity.instance);
            }
        });
    }


    public static void JNI_showvideo() {
        System.out.println("NGASDK--显示广告2--");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Plays only if an earlier createAd has already led to a controller; otherwise it
                // just logs.
                UCVideoActivity.addVideo();    //展示incentive广告
            }
        });
    }

    public static void JNI_controlISNotNull() {
        System.out.println("NGASDK--CONTROL判断是否为空--");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Shows the native ad UI through AndroidAccount only when a controller exists.
                UCVideoActivity.mControllerISNll();    //判断mController是否为空
            }
        });
    }

    //通知原生代码显示ngasdk操作UI
    public static native void showNgasdkUI();

    public static void JNI_showVIDEONgasdk(){
        System.out.println("NGASDK--显示createAd--");
       new Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                UCVideoActivity.createAd(AppActivity.instance);
            }
        });
    }

   //通知原生代码视频已播放完成
    public static native void destoryVideo();

    public static void onCreate(final AppActivity activity)
    {
        UCGameSdk.defaultSdk().lifeCycle(activity, ActivityLifeCycle.LIFE_ON_CREATE);

        //延迟创建视频广告
        System.out.println("NGASDK--OnCreate1");
        // The video ad is attached 3000 ms after creation, so the controller JNI_showvideo needs
        // cannot exist before this delay passes and onGetAdController is called.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                System.out.println("NGASDK--OnCreate2");
                UCVideoActivity.createAd(activity);
            }
        },3000);
    }

    public static void onDestroy(AppActivity activity)
    {
        UCGameSdk.defaultSdk().lifeCycle(activity, ActivityLifeCycle.LIFE_ON_DESTROY);
    }

    public static void onRestart(AppActivity activity)
    {
        UCGameSdk.defaultSdk().lifeCycle(activity, ActivityLifeCycle.LIFE_ON_RESTART);
    }

    public static void onNewInstent(AppActivity activity)
    {
        UCGameSdk.defaultSdk().lifeCycle(activity, ActivityLifeCycle.LIFE_ON_NEW_INTENT);
    }


    public static void onPause(AppActivity activity)
    {
        UCGameSdk.defaultSdk().lifeCycle(activity, ActivityLifeCycle.LIFE_ON_PAUSE);

    }

    public static void onResume(final AppActivity activity)
    {
        System.out.println("NGASDK--OnResume 显示插屏广告");
        UCGameSdk.defaultSdk().lifeCycle(activity, ActivityLifeCycle.LIFE_ON_RESUME);

        //延迟显示插屏广告
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                System.out.println("NGASDK--OnCreate2");
                UCInsertActivity.createAd(activity);
                UCInsertActivity.showAd(activity);
            }
        },3000);
    }

    public static void onStop(AppActivity activity)
    {
        UCGameSdk.defaultSdk().lifeCycle(activity, ActivityLifeCycle.LIFE_ON_STOP);
    }

    public static void onStart(AppActivity activity)
    {
        UCGameSdk.defaultSdk().lifeCycle(activity, ActivityLifeCycle.LIFE_ON_START);
    }
}
