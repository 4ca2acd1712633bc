/*
 * Drives login, account switching, exit and statistics through the Matrix game-center SDK. login
 * and switchAccount post a ContainerActivity intent to the main thread, and the SDK answers
 * through mLoginCallback or mSwitchCallback with a JSON string. A cancel is reported as a failure,
 * and offline mode as a success without a user id. Otherwise the access token is kept in
 * mAccessToken, and getUserId fetches the user id over HTTP on a worker thread while a progress
 * dialog is shown. The loginType passed to getUserId decides whether the result goes to
 * AndroidAccount's login callback or its switch callback.
 */
package com.zenrezo.game.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.zenrezo.game.util.Util;
import com.avos.avoscloud.LogUtil;
import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.qihoo.stat.QHStatDo;

import java.util.Map;

import org.cocos2dx.cpp.AppActivity;
import org.json.JSONObject;

public class Channel360SDKUtil {

	public static final String TAG = "Channel360SDKUtil";
	/**
	 * doSdkLogin maps 1 to support_offline false and 2 to true. Any other value also gets false.
	 */
	public static final int LOGIN_NORMAL = 1; //普通登录模式.
	public static final int LOGIN_QUEST = 2;  //支持离线的登录模式


	//授权用户UserID
	public static         String userId = "0";

	private static IDispatcherCallback mQuitCallback = new IDispatcherCallback() {

		@Override
		public void onFinished(String data) {
			try {
				JSONObject json = new JSONObject(data);
				// A reply without "which" counts as -1 and, like 1 and every other value, ends the
				// game. Only 0 keeps it running, and data that cannot be parsed also leaves it
				// running after the stack trace.
				int which = json.optInt("which", -1);
				LogUtil.log.d(TAG, "按钮标识：" + which + "，按钮描述:" + json.optString("label"));

				switch (which) {
					case 0:

						break;
					case 1:
						AndroidAccount.doExitGame(AppActivity.instance);
						break;
					default:
						AndroidAccount.doExitGame(AppActivity.instance);
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Written by both the login and the switch callbacks and read by the getUserId worker thread.
	 * It is null when the reply had no data.access_token.
	 */
	protected static String mAccessToken = null;
	/**
	 * 360 SDK登录
	 */
	public static void doSdkLogin(final int channel) {
		Handler mainThread = new Handler(Looper.getMainLooper());
		mainThread.post(new Runnable() {
			@Override
			public void run() {

				boolean isSupportOffline = false;
				if (channel == 1) {
					isSupportOffline = false;
				} else if (channel == 2) {
					isSupportOffline = true;
				}
				Intent loginIntent = getLoginIntent(isSupportOffline);
				IDispatcherCallback localIDispatcherCallback = mLoginCallback;
				// Login goes through Matrix.execute, while switching accounts and exiting use
				// Matrix.invokeActivity.
				Matrix.execute(AppActivity.instance, loginIntent, localIDispatcherCallback);
			}
		});
	}


	public static void doSdkSwitchAccount() {

		Handler mainThread = new Handler(Looper.getMainLooper());
		mainThread.post(new Runnable() {
			@Override
			public void run() {
				Intent switchAccountIntent = getSwitchAccountIntent();
				IDispatcherCallback localIDispatcherCallback = mSwitchCallback;
				Matrix.invokeActivity(AppActivity.instance, switchAccountIntent, localIDispatcherCallback);
			}
		});
	}

	private static IDispatcherCallback mLoginCallback = new IDispatcherCallback() {
		@Override
		public void onFinished(String data) {
			Log.d(TAG, "非离线模式 onFinished!" + data);
			// A reply with no errno counts as a cancel and reports 0. Text that is not JSON is not
			// a cancel; it fails in the parse below, which also reports 0.
			if (isCancelLogin(data)) {
				AndroidAccount.doLoginCallback(0);
			} else {
				try {
					JSONObject json = new JSONObject(data);
					String mode = json.getJSONObject("data").optString("mode", "");
					// In offline mode success is reported at once, and no user id lookup is made.
					if (!TextUtils.isEmpty(mode) && mode.equals("offline")) {
						//登录成功
						Log.d(TAG, "离线模式,"+data);
						Log.d(TAG, "login success in offline mode, data: " + data);
						AndroidAccount.doLoginCallback(1);
					} else {
						Log.d(TAG, "非离线模式,"+data);
						//非离线模式
						mAccessToken = parseAccessTokenFromLoginResult(data);
						// A non-empty token defers the result, because getUserId(1) reports it
						// later from its worker thread.
						if (!TextUtils.isEmpty(mAccessToken)) {
							//登录成功
							getUserId(1);
						} else {
							AndroidAccount.doLoginCallback(0);
							Log.d(TAG, "非离线模式,get access_token failed!");
						}
					}
				} catch (Exception e) {
					Log.e(TAG, "mLoginCallbackSupportOffline exception", e);
					AndroidAccount.doLoginCallback(0);
				}
			}
		}
	};

	private static IDispatcherCallback mSwitchCallback = new IDispatcherCallback() {
		@Override
		public void onFinished(String data) {
			Log.d(TAG, "mSwitchCallback   onFinished!" + data);
			// Follows the same steps as mLoginCallback, except that results go to
			// doSwitchAccountCallback and a token leads to getUserId(2).
			if (isCancelLogin(data)) {
				AndroidAccount.doSwitchAccountCallback(0);
				//切换取消了
			} else {
				//切换成功了
				try {
					JSONObject json = new JSONObject(data);
					String mode = json.getJSONObject("data").optString("mode", "");
					if (!TextUtils.isEmpty(mode) && mode.equals("offline")) {
						//登录成功
						Log.d(TAG, "离线模式,"+data);
						Log.d(TAG, "doSwitchAccountCallback success in offline mode, data: " + data);
						AndroidAccount.doSwitchAccountCallback(1);
					} else {
						Log.d(TAG, "非离线模式,"+data);
						//非离线模式
						mAccessToken = parseAccessTokenFromLoginResult(data);
						if (!TextUtils.isEmpty(mAccessToken)) {
							//登录成功
							getUserId(2);
						} else {
							AndroidAccount.doSwitchAccountCallback(0);
							Log.d(TAG, "非离线模式,get access_token failed!");
						}
					}
				} catch (Exception e) {
					Log.e(TAG, "switchCallbackSupportOffline exception", e);
					AndroidAccount.doSwitchAccountCallback(0);
				}


			}
		}
	};
	private static boolean isCancelLogin(String data) {
		try {
			JSONObject json = new JSONObject(data);
			// errno defaults to -1 when it is missing. Only a reply that carries errno with some
			// other value counts as finished, and an exception while parsing returns false.
			int errno = json.optInt("errno", -1);
			if (-1 == errno) {
				LogUtil.log.d(TAG, "isCancelLogin " + data);
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	private static Intent getLoginIntent(boolean isOffline) {
		Intent loginIntent = new Intent(AppActivity.instance, ContainerActivity.class);
		loginIntent.putExtra("screen_orientation", false);
		// The login and switch intents differ in function_code (257 versus 258) and in the
		// autologin extras, which only the login intent sets. Switching never offers offline mode.
		loginIntent.putExtra("function_code", 257);
		loginIntent.putExtra("login_show_close_icon", false);

		loginIntent.putExtra("support_offline", isOffline);
		loginIntent.putExtra("show_autologin_switch", true);
		loginIntent.putExtra("hide_wellcom", false);
		loginIntent.putExtra("autologin_noui", false);
		loginIntent.putExtra("show_dlg_on_failed_autologin", false);
		loginIntent.putExtra("social_share_debug", false);

		return loginIntent;
	}

	private static Intent getSwitchAccountIntent() {
		Intent switchAccountIntent = new Intent(AppActivity.instance, ContainerActivity.class);
		switchAccountIntent.putExtra("screen_orientation", false);
		switchAccountIntent.putExtra("function_code", 258);
		switchAccountIntent.putExtra("login_show_close_icon", false);
		switchAccountIntent.putExtra("support_offline", false);
		switchAccountIntent.putExtra("hide_wellcom", false);
		switchAccountIntent.putExtra("social_share_debug", false);
		return switchAccountIntent;
	}


	private static String parseAccessTokenFromLoginResult(String loginRes) {
		String accessToken = null;
		try {
			JSONObject json = new JSONObject(loginRes);
			// getJSONObject and getString throw when data or access_token is missing, and the
			// catch turns that into a null return.
			accessToken = json.getJSONObject("data").getString("access_token");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return accessToken;
	}
	/**
	 * Only touched inside runnables posted to the main looper, so every read and write of the
	 * dialog happens on that one thread.
	 */
	static ProgressDialog mAutoLoginWaitingDlg = null;

	public static void startWaiting(final String text) {
		Handler mainThread = new Handler(Looper.getMainLooper());
		mainThread.post(new Runnable() {
			@Override
			public void run() {
				// A dialog that is still showing is dismissed first, so at most one waiting dialog
				// is on screen at a time.
				if (mAutoLoginWaitingDlg != null && mAutoLoginWaitingDlg.isShowing()) {
					mAutoLoginWaitingDlg.dismiss();
					mAutoLoginWaitingDlg = null;
				}
				System.err.println("MSDK  startWaiting will run");
				mAutoLoginWaitingDlg = new ProgressDialog(AppActivity.instance);
				mAutoLoginWaitingDlg.setCanceledOnTouchOutside(false);
				mAutoLoginWaitingDlg.setMessage(text);
				mAutoLoginWaitingDlg.show();
			}
		});
	}

	public static void stopWaiting() {
		Handler mainThread = new Handler(Looper.getMainLooper());
		mainThread.post(new Runnable() {
			@Override
			public void run() {
				if (mAutoLoginWaitingDlg != null && mAutoLoginWaitingDlg.isShowing()) {
					mAutoLoginWaitingDlg.dismiss();
					mAutoLoginWaitingDlg = null;
				}
			}
		});
	}

	public static void getUserId(final int loginType) {
		// startWaiting is posted before the worker starts, and stopWaiting is posted from the
		// worker afterwards. The main looper therefore shows the dialog before it dismisses it.
		startWaiting("Loading...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				int  isLoginSuccess = 0;
				// This blocking HTTP GET runs off the main thread. The query joins mAccessToken
				// with the requested fields.
				String result = Util.sendGet("https://openapi.360.cn/user/me.json", "access_token="+mAccessToken+"&fields=id,name,avatar,sex,area");
				Map<String, String> retmap = null;
				try {
					// A reply that fails to parse, or parses to something other than a Map, leaves
					// retmap null and reports 0. Any Map counts as success, even one without an
					// id, and in that case userId becomes null.
					retmap = (Map<String, String>) JSON.parse(result);
				} catch (Exception e) {
					Log.e(TAG, "getUserId parse exception", e);
				}
				if (retmap != null) {
					userId = retmap.get("id");
					isLoginSuccess = 1;
					LogUtil.log.d(TAG, "getUserId userId: " + userId);
				}
				stopWaiting();
				// loginType 1 reports to the login callback. Any other value, such as the 2 that
				// mSwitchCallback passes, reports to the switch callback.
				if(loginType == 1){
					AndroidAccount.doLoginCallback(isLoginSuccess);
				} else {
					AndroidAccount.doSwitchAccountCallback(isLoginSuccess);
				}
			}
		}).start();
	}

	public static void login(int loginType) {
		doSdkLogin(loginType);
	}

	public static void switchAccount() {
		doSdkSwitchAccount();
	}

	public static void clickExit(Activity context) {
		// The exit runs through the SDK's dialog on the given activity, and mQuitCallback decides
		// whether the game actually ends.
		Bundle bundleQuit = new Bundle();
		bundleQuit.putBoolean("screen_orientation", false);
		bundleQuit.putInt("function_code", 2050);
		bundleQuit.putString("ui_background_pictrue", "");
		Intent quitIntent = new Intent(context, ContainerActivity.class);
		quitIntent.putExtras(bundleQuit);
		Matrix.invokeActivity(context, quitIntent, mQuitCallback);
	}

	//360统计
	public static void JNI_failLevel( String level, String reason){
		// Each statistics method below forwards its arguments unchanged to the matching QHStatDo
		// call.
		QHStatDo.failLevel(level, reason);
	}

	public static void JNI_role(String role){
		QHStatDo.role(role);
	}

	public static void  JNI_use(String paramString, int paramInt1, int paramInt2){
		QHStatDo.use( paramString,  paramInt1,  paramInt2);
	}

	public static void    JNI_finishLevel(String level){
		QHStatDo.finishLevel( level);
	}

	public static void   JNI_pay(int  paramInt1, int paramInt2, int paramInt3 ){
		QHStatDo.pay(paramInt1, paramInt2,paramInt3 );
	}

	public static void   JNI_startLevel(String level){
		QHStatDo.startLevel(level);
	}
}
