/*
 * Handles login for the Muzhiwan channel. initSdk must run first: it builds the shared mHandler
 * and initialises MzwSdkController with the activity. doSDKlogin turns the SDK login result into a
 * MSG_LOGIN message for mHandler. On success the access token is stored, and getUserId fetches the
 * uid over HTTP on a background thread while a progress dialog shows. Login outcomes report 1 or 0
 * to AndroidAccount.doLoginCallback, except code 6, which is only logged. Pause and resume go to
 * GameCenterSDK, and destroy goes to MzwSdkController.
 */
package com.zenrezo.game.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.zenrezo.game.util.Util;
import com.avos.avoscloud.LogUtil;
import com.muzhiwan.sdk.core.MzwSdkController;
import com.muzhiwan.sdk.core.callback.MzwInitCallback;
import com.muzhiwan.sdk.core.callback.MzwLoignCallback;
import com.nearme.game.sdk.GameCenterSDK;

import java.util.Map;

import org.cocos2dx.cpp.AppActivity;

public class MUZHIWANSDKUtil {
	private static final String TAG = "MUZHIWANSDKUtil";

	private static final String APP_KEY = "YOUR_MZW_APP_KEY";

	public static String userId = "0";

	public static int retCode = -1;

	/**
	 * Created by initSdk. doSDKlogin dereferences it, so login has to come after initSdk.
	 */
	public static Handler mHandler = null;

	/**
	 * The single shared progress dialog. startWaiting and stopWaiting only touch it from runnables
	 * posted to the main looper.
	 */
	static ProgressDialog mAutoLoginWaitingDlg = null;

	/**
	 * Token from a successful SDK login, sent with the getuser request in getUserId.
	 */
	protected static String mAccessToken = null;

	private static final int MSG_LOGIN = 1;
	
	public static void initSdk(Context context) {
		LogUtil.log.d(TAG, "MUZHIWANSDKUtil initSdk");
		// The no-argument Handler binds to the calling thread's looper, so initSdk needs to run on
		// a thread that has one, such as the UI thread.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				LogUtil.log.d(TAG, "handleMessage " + msg);
				switch (msg.what) {
				case MSG_LOGIN:
					// Code 1 carries the token in msg.obj. Code 6 is only logged, code 4 (logged
					// as a cancel) reports 0, and every other code also reports 0.
					if (msg.arg1 == 1) {
						LogUtil.log.d(TAG, "登录成功");
						mAccessToken = (String) msg.obj;
						MUZHIWANSDKUtil.getUserId();
					} else if (msg.arg1 == 6) {
						LogUtil.log.d(TAG, "注销?? \u00a06");
					} else if (msg.arg1 == 4) {
						LogUtil.log.d(TAG, "取消登录");
						AndroidAccount.doLoginCallback(0);
					} else {
						LogUtil.log.d(TAG, "登录失败");
						AndroidAccount.doLoginCallback(0);
					}
					break;
				}
			}
		};
		
		
		// The cast requires context to be an Activity; the init result is only logged.
		MzwSdkController.getInstance().init((Activity) context, 1,
				new MzwInitCallback() {

					@Override
					public void onResult(int result, String msg) {
						Log.i(TAG, msg + "..");
					}
				});

	}

	/**
	 * Shows the dialog, then runs the network call on a new thread. Login counts as successful
	 * only when the parsed response holds a user map with a non-empty uid. A null parse or a
	 * missing user sets userId to "", and a missing uid leaves it null; in each of these cases res
	 * stays 0.
	 */
	private static void getUserId() {
		// 显示等待界面
		startWaiting("Loading...");
		new Thread(new Runnable() { 
			public void run() {
				String jsonStr = Util.sendGet(
						"https://sdk.muzhiwan.com/oauth2/getuser.php",
						"%20token=" + mAccessToken + "&appkey=" + APP_KEY);// 根据token得出用户uid
				LogUtil.log.d(TAG, "getUserId jsonStr: " + jsonStr);
				Map jsonMap = (Map) JSON.parse(jsonStr);
				int res = 0;
				if (jsonMap != null) {
					Map user = (Map) jsonMap.get("user");
					userId = user != null ? (String) user.get("uid") : "";
					LogUtil.log.d(TAG, "getUserId userId: " + userId);
					if (userId != null && userId != "" && !userId.equals("")) {
						res = 1;
					} else {
						res = 0;
					}
				} else {
					userId = "";
					res = 0;
				}
				// The dismissal is posted before the callback, so the dialog closes whatever res
				// turned out to be.
				MUZHIWANSDKUtil.stopWaiting();
				AndroidAccount.doLoginCallback(res);
			}
		}).start();
	}
	
	public static void login(int type) {
		LogUtil.log.d(TAG, "login");
		doSDKlogin();
	}

	public static void clickExit(Activity activity) {

	}

	/*
	 * 调起SDK登录
	 */
	public static void doSDKlogin() {

		// The SDK result code and message go into a MSG_LOGIN message, which is processed at once
		// on the callback's own thread by calling handleMessage directly.
		MzwSdkController.getInstance().doLogin(new MzwLoignCallback() {
			@Override
			public void onResult(int result, String arg1) {
				LogUtil.log.d(TAG, "login success-----back with client----" + "code:" + result + "--------msg:" + arg1);
				Message msg = new Message();
				msg.what = MSG_LOGIN;
				msg.arg1 = result;
				msg.obj = arg1;
				MUZHIWANSDKUtil.mHandler.handleMessage(msg);
			}
		});
	}

	/*
	 * 登出
	 */
	public static void doSdkLogout() {
		// Posted to the main looper so the logout runs on the UI thread, whichever thread calls
		// it.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				MzwSdkController.getInstance().doLogout();
			}
		});

	}

	public static void doOnResume(Activity activity) {
		GameCenterSDK.getInstance().onResume(activity);
	}

	public static void doOnDestroy(Activity activity) {
		MzwSdkController.getInstance().destory();
	}

	public static void doOnPause(Activity activity) {
		GameCenterSDK.getInstance().onPause();
	}

	/**
	 * First dismisses any dialog already showing, so only one stays open. It then shows a new
	 * dialog on AppActivity.instance that ignores touches outside it.
	 */
	public static void startWaiting(final String msg) {
		// 创建Handle对象，使用主线程的Looper对象
		Handler handler = new Handler(Looper.getMainLooper());
		// Handle对象将Runnable对象排至消息队列的尾部
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (mAutoLoginWaitingDlg != null
						&& mAutoLoginWaitingDlg.isShowing()) {
					mAutoLoginWaitingDlg.dismiss();
					mAutoLoginWaitingDlg = null;
				}
				System.err.println("MSDK \u00a0startWaiting will run");
				mAutoLoginWaitingDlg = new ProgressDialog(AppActivity.instance);
				mAutoLoginWaitingDlg.setCanceledOnTouchOutside(false);
				mAutoLoginWaitingDlg.setMessage(msg);
				mAutoLoginWaitingDlg.show();

			}
		});
	}

	/**
	 * Posted to the same main-looper queue, so it runs after any startWaiting posted earlier.
	 */
	public static void stopWaiting() {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (mAutoLoginWaitingDlg != null
						&& mAutoLoginWaitingDlg.isShowing()) {
					mAutoLoginWaitingDlg.dismiss();
					mAutoLoginWaitingDlg = null;
				}
			}
		});
	}
}
