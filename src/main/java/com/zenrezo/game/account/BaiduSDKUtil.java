/*
 * Wraps the DKPlatform SDK for startup, login, account switching, exit, and pausing or resuming
 * statistics. initSDK starts the platform, and when it answers with function_code 5001, initAds
 * runs bdgameInit. initLogin, login and switchAccount each post an SDK call to the main thread
 * with a new listener kept in a static field. That listener reads function_code and bd_uid from
 * the JSON reply, updates the shared userId, and reports to AndroidAccount through the auth, login
 * or switch callback. clickExit lets the SDK show its exit flow and ends the game once the SDK
 * responds.
 */
package com.zenrezo.game.account;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.duoku.platform.single.DKPlatform;
import com.duoku.platform.single.DKPlatformSettings;
import com.duoku.platform.single.callback.IDKSDKCallBack;

import org.cocos2dx.cpp.AppActivity;
import org.json.JSONObject;

public class BaiduSDKUtil {

    private static final String TAG = "BaiduSDKUtil";
    //授权用户UserID
    public static         String userId = "0";

    /**
     * Each of these fields is replaced every time its method is called, so it holds only the
     * newest request's listener.
     */
    private static IDKSDKCallBack loginlistener;
    private static IDKSDKCallBack switchAccountlistener;
    private static IDKSDKCallBack authlistener;


    /**
     * 退出
     */
    public static void clickExit(final Activity context) {
        DKPlatform.getInstance().bdgameExit(context, new IDKSDKCallBack() {
            @Override
            public void onResponse(String response) {
                // The game exits whenever the SDK calls back, whatever the response text is.
                AndroidAccount.doExitGame(context);
            }
        });
    }

    public static void baiduOnPause(Activity activity) {
        DKPlatform.getInstance().pauseBaiduMobileStatistic(activity);
    }

    public static void baiduOnResume(Activity activity) {
        DKPlatform.getInstance().resumeBaiduMobileStatistic(activity);
    }

    public static void doSdkLogin(int channel) {
        loginlistener = new IDKSDKCallBack() {
            public void onResponse(String response) {
                Log.d(TAG, "initLogin response:" + response);
                try {
                    JSONObject json = new JSONObject(response);
                    // getInt and getString throw when a key is missing. A reply without
                    // function_code or bd_uid therefore falls into the catch, and no login result
                    // is reported.
                    int functionCode = json.getInt("function_code");
                    String bd_uid = json.getString("bd_uid");
                    // Codes map to results as follows: 7000 stores bd_uid and reports 1; 7001
                    // resets userId to "0" and reports 0; 7007 resets userId to "0" but still
                    // reports 1; any other code reports nothing.
                    if (functionCode == 7000) {
                        userId = bd_uid;
                        AndroidAccount.doLoginCallback(1);
                    } else if (functionCode == 7001) {
                        userId = "0";
                      AndroidAccount.doLoginCallback(0);
                    } else if (functionCode == 7007) {
                        userId = "0";
                        AndroidAccount.doLoginCallback(1);
                    }
                } catch (Exception par) {
                    par.printStackTrace();
                }
            }
        };
        // invokeBDLogin is posted to the main looper over AppActivity.instance, so login can be
        // started from any thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                DKPlatform.getInstance().invokeBDLogin(AppActivity.instance, loginlistener);
            }
        });
    }

    public static void switchAccount() {
        doSdkSwitchAccount();
    }

    public static void doSdkSwitchAccount() {
        // Uses the same code mapping and the same invokeBDLogin call as doSdkLogin. The only
        // difference is that results go to doSwitchAccountCallback.
        switchAccountlistener = new IDKSDKCallBack() {
            public void onResponse(String response) {
                Log.d(TAG, "switch response:" + response);
                try {
                    JSONObject json = new JSONObject(response);
                    int functionCode = json.getInt("function_code");
                    String bd_uid = json.getString("bd_uid");
                    if (functionCode == 7000) {
                        userId = bd_uid;
                        AndroidAccount.doSwitchAccountCallback(1);
                    } else if (functionCode == 7001) {
                        userId = "0";
                        AndroidAccount.doSwitchAccountCallback(0);
                    } else if (functionCode == 7007) {
                        userId = "0";
                        AndroidAccount.doSwitchAccountCallback(1);
                    }
                } catch (Exception par) {
                    par.printStackTrace();
                }
            }
        };
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                DKPlatform.getInstance().invokeBDLogin(AppActivity.instance, switchAccountlistener);
            }
        });
    }

    public static void login(int loginType) {
        doSdkLogin(loginType);
    }

    public static void initLogin() {
        Log.d(TAG, "initLogin ");
        // Unlike the login listener, this one keeps bd_uid as userId for code 7007. Every result
        // goes through doAuthCallback with 1 as its second argument.
        authlistener = new IDKSDKCallBack() {
            public void onResponse(String response) {
                Log.d(TAG, "initLogin response:" + response);
                try {
                    JSONObject json = new JSONObject(response);
                    int functionCode = json.getInt("function_code");
                    String bd_uid = json.getString("bd_uid");
                    if (functionCode == 7000) {
                        userId = bd_uid;
                        AndroidAccount.doAuthCallback(1, 1);
                    } else if (functionCode == 7001) {
                        userId = "0";
                        AndroidAccount.doAuthCallback(0, 1);
                    } else if (functionCode == 7007) {
                        userId = bd_uid;
                        AndroidAccount.doAuthCallback(1, 1);
                    }
                } catch (Exception par) {
                    par.printStackTrace();
                }
            }
        };
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // This response comes from invokeBDInit, not from invokeBDLogin.
                DKPlatform.getInstance().invokeBDInit(AppActivity.instance, authlistener);
            }
        });
    }

    public static void initAds() {
        // Only called from initSDK's callback after code 5001. Its reply is only logged.
        DKPlatform.getInstance().bdgameInit(AppActivity.instance, new IDKSDKCallBack() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG,"bggameInit success");
            }
        });
    }

    public static void initSDK() {
        System.out.println("======BaiduSDKUtil initSDK=====");
        IDKSDKCallBack callback = new IDKSDKCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    int functionCode = json.getInt("function_code");
                    Log.d(TAG, "initSDK " + response);

                    // Any other function_code, or a reply that fails to parse, skips the ad setup.
                    if(functionCode == 5001){
                        initAds();
                    }
                } catch (Exception par) {
                    par.printStackTrace();
                }
            }
        };
        // Unlike the login calls, init is called directly on the caller's thread instead of being
        // posted to the main looper.
        DKPlatform.getInstance().init(AppActivity.instance, false, DKPlatformSettings.SdkMode.SDK_PAY, null, null, callback);
    }

}
