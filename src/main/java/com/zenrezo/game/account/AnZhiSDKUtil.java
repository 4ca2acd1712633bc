/*
 * Connects the game to the AnzhiUserCenter SDK for startup, login, submitting player info and
 * exit. initSdk must run first: it stores the activity, builds a CPInfo with the key, secret and
 * game name, registers the init, exit, back-key, result and score callbacks, and shows the
 * floating icon. login asks the SDK to log in on the main thread, and the SDK answers through
 * mCallback. On success mCallback keeps the user id and login name in static fields, sends message
 * 1 so mHandler submits them as a UserGameInfo, and reports the result to AndroidAccount.
 * clickExit starts the SDK's exit flow, which ends in mAzOutGameInter.
 */
package com.zenrezo.game.account;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.anzhi.usercenter.sdk.AnzhiUserCenter;
import com.anzhi.usercenter.sdk.inter.AnzhiCallback;
import com.anzhi.usercenter.sdk.inter.AzOutGameInter;
import com.anzhi.usercenter.sdk.inter.InitSDKCallback;
import com.anzhi.usercenter.sdk.inter.KeybackCall;
import com.anzhi.usercenter.sdk.inter.UploadScoreCallback;
import com.anzhi.usercenter.sdk.item.CPInfo;
import com.anzhi.usercenter.sdk.item.UserGameInfo;

import org.cocos2dx.cpp.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class AnZhiSDKUtil {

    private static String Appkey = "YOUR_ANZHI_APP_KEY";
    private static String AppSecret = "YOUR_ANZHI_APP_SECRET";

    private static AnzhiUserCenter mAnzhiCenter;
    /**
     * Set from every key_login result before its code is checked, then read by mHandler when it
     * builds the submitted game info.
     */
    private static String loginName;

    static Context mContext = null;
    static Activity mActivity = null;

    /**
     * Starts as "0". A code-200 login replaces it with the SDK uid, and any other login code
     * clears it to an empty string.
     */
    public static         String userId = "0"; //授权用户UserID
    
    public static UploadScoreCallback mUploadScoreCallback;

    /**
     * 初始化回调
     */
    public static InitSDKCallback minitSDKCallback = new InitSDKCallback() {
        public void initSdkCallcack() {
        }
    };
    
    /**
     * 安智SDK游戏内退出回调
     */
    public static AzOutGameInter mAzOutGameInter = new AzOutGameInter() {
        /**
         * 在此方法内执行游戏的退出操作
         */
        public void azOutGameInter() {
        	// Ends the game with the activity stored by initSdk, so initSdk must have run before
        	// the SDK can reach this.
        	AndroidAccount.doExitGame(mActivity);
        }
    };
    /**
     * 返回键回调
     */
    public static KeybackCall mKeybackCall = new KeybackCall() {
        public void KeybackCall(String callbackKey) {
        }
    };
    /**
     * 登录成功后提交游戏信息
     */
    static Handler mHandler = new Handler() {
        // Message 1 is sent after a successful login and submits the player info. Message 2 is
        // sent on logout and on a failed login.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case 1:
                // The logged-in account's id and name are filled in; the other fields keep
                // UserGameInfo's defaults, which this layer does not know.
                UserGameInfo info = new UserGameInfo();

                //大区ID
                String GameArea = info.getGameArea();

                //游戏等级
                String GameLevel = info.getGameLevel();

                //游戏账号
                String NickName = loginName;

                //游戏UserID
                String uid = userId;

                //游戏角色名
                String UserRole = info.getUserRole();

                //游戏服务器
                String Memo = info.getMemo();

                info.setAppName("贪懒洞窟");

                info.setGameArea(GameArea);

                info.setGameLevel(GameLevel);

                info.setMemo(Memo);

                info.setNickName(NickName);

                info.setUid(uid);

                info.setUserRole(UserRole);

                //提交游戏信息
                AnzhiUserCenter.getInstance().submitGameInfo(mActivity, info);
                break;
            case 2:
                System.out.println("AAAAAAAA");
                break;
            }
        }
    };
    /**
     * 此callback主要是处理SDK的回调状态
     */
    static AnzhiCallback mCallback = new AnzhiCallback() {
        // The SDK passes its result as a JSON string whose callback_key tells a logout from a
        // login. Any other key is ignored, and text that cannot be parsed only prints a stack
        // trace.
        public void onCallback(CPInfo cpinfo, String result) {
            System.out.println("result " + result);
            try {
                JSONObject json = new JSONObject(result);
                String key = json.optString("callback_key");

                if ("key_logout".equals(key)) {
                	mHandler.sendEmptyMessage(2);
                } else if ("key_login".equals(key)) {
                    int code = json.optInt("code");
                    String code_desc = json.optString("code_desc");
                    loginName = json.optString("login_name");
                    String uid = json.optString("uid");
                    System.out.println("json.optString(uid)" + json.optString("uid"));
                    // Only code 200 counts as a successful login. For example,
                    // {"callback_key":"key_login","code":200,"uid":"42"} sets userId to "42",
                    // sends message 1, and reports 1 afterwards.
                    if (code == 200) {
                        userId = uid;
                    	mHandler.sendEmptyMessage(1);
                        // The success report to AndroidAccount is posted to the main looper with a
                        // 200 ms delay. It follows the message 1 that was already sent to
                        // mHandler.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                            	AndroidAccount.doLoginCallback(1);
                            }
                        }, 200);
                    } else {
                        System.out.println("登录账号与上次不符，请重新登录");
                    	mHandler.obtainMessage(2, code_desc).sendToTarget();
                        userId = "";
                    	// A failure is reported right away, with no delay.
                    	AndroidAccount.doLoginCallback(0);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    public static void clickExit(Activity activity) {
        // Uses mAnzhiCenter, which initSdk assigns. Before initSdk runs the field is null and this
        // call throws.
        mAnzhiCenter.azoutGame();
    }

    public static void initSdk(Activity activity) {
        mActivity = activity;

        CPInfo cpinfo = new CPInfo();
        cpinfo.setAppKey(Appkey);
        cpinfo.setSecret(AppSecret);
        cpinfo.setChannel("AnZhi");
        cpinfo.setGameName("贪懒洞窟");
        cpinfo.setGameType(1);
        // 设置支持排行
        cpinfo.setRank(false);
        // 绑定账号
        cpinfo.setBindAccount(true);

        // The instance is kept in a static field so that clickExit and login can reach it later.
        mAnzhiCenter = AnzhiUserCenter.getInstance();
        // 初始化接口
        mAnzhiCenter.azinitSDK(activity, cpinfo, minitSDKCallback, mAzOutGameInter);
        // 设置返回键回调
        mAnzhiCenter.setKeybackCall(mKeybackCall);
        // SDK回调
        mAnzhiCenter.setCallback(mCallback);
        //上传分数回调
        mAnzhiCenter.setUploadScoreCallback(mUploadScoreCallback);
        mAnzhiCenter.setActivityOrientation(4);

        // 显示浮标接口
        mAnzhiCenter.showFloaticon();
        System.out.println("初始化成功！！！");
    }

    public static void login(int loginType) {
        // The login request is posted to the main thread and shown over AppActivity.instance, not
        // over the activity that was given to initSdk.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                mAnzhiCenter.login(AppActivity.instance, true);
            }
        });
    }

}
