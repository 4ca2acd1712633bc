/*
 * Wraps the GameCenterSDK for login, exit and lifecycle calls. login starts the SDK login, and on
 * success chains to doGetTokenAndSsoid. That method reads the ssoid from the JSON result into
 * userId and reports 1 to AndroidAccount; a failure callback from either step clears userId and
 * reports 0. clickExit routes the SDK's exit confirmation to AndroidAccount.doExitGame, and
 * doOnPause and doOnResume forward to the SDK.
 */
package com.zenrezo.game.account;

import android.app.Activity;
import android.content.Context;

import com.avos.avoscloud.LogUtil;
import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.callback.GameExitCallback;

import org.cocos2dx.cpp.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class OppoSDKUtil {
	public static String userId = "0";
	public static int retCode = -1;
	private static final String TAG = "OppoSDKUtil";
	
	/**
	 * Only logs; no SDK setup happens here.
	 */
	public static void initSdk(Context context) {
		LogUtil.log.d(TAG, "OppoSDKUtil initSdk");
	}

	public static void login(int loginType) {
		GameCenterSDK.getInstance().doLogin(AppActivity.instance, new ApiCallback() {
            @Override
            public void onSuccess(String resultMsg) {
                LogUtil.log.d(TAG, "登录成功 resultMsg:" + resultMsg);
                doGetTokenAndSsoid();
            }

            @Override
            public void onFailure(String resultMsg, int resultCode) {
                LogUtil.log.d(TAG, "登录失败 resultMsg:" + resultMsg);
                // A login failure clears userId to an empty string and reports 0.
                userId = "";
                AndroidAccount.doLoginCallback(0);
            }

        });
	}
	
	public static void doGetTokenAndSsoid() {
        GameCenterSDK.getInstance().doGetTokenAndSsoid(new ApiCallback() {

            @Override
            public void onSuccess(String resultMsg) {
                // The result must be JSON with both token and ssoid keys. A missing key or
                // malformed text throws JSONException, which is only printed, so no login result
                // is reported in that case.
                try {
                    JSONObject jsonObject = new JSONObject(resultMsg);
                    String token = jsonObject.getString("token");
                    String ssoid = jsonObject.getString("ssoid");
                    LogUtil.log.d(TAG, "ssoid = " + ssoid);
                    // userId holds the ssoid; a result with ssoid "123" leaves userId as "123".
                    userId = ssoid;
                    AndroidAccount.doLoginCallback(1);
                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String resultMsg, int resultCode) {
            	userId ="";
                AndroidAccount.doLoginCallback(0);
            }

        });

    }
	
	public static void clickExit(final Activity context) {
        // exitGame is the only path here to AndroidAccount.doExitGame.
        GameCenterSDK.getInstance().onExit(context, new GameExitCallback() {
            @Override
            public void exitGame() {
            	AndroidAccount.doExitGame(context);
            }
        });
    }
	
	/**
	 * Pause and resume are forwarded to the SDK singleton; doOnDestroy does nothing.
	 */
	public static void doOnPause(Activity context){
		GameCenterSDK.getInstance().onPause();
	}
	
	public static void doOnResume(Activity context){
		GameCenterSDK.getInstance().onResume(context);
	}
	
	public static void doOnDestroy(Activity context){
	}

}
