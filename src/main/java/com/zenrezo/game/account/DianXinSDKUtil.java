/*
 * Starts the EgameUser login on the main looper and forwards the result to
 * AndroidAccount.doLoginCallback: 1 on success, 0 on failure, while a cancelled login only logs.
 * doOnPause and doOnResume pass lifecycle events for AppActivity.instance to EgameUser, also
 * posted to the main looper.
 */
package com.zenrezo.game.account;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import egame.terminal.usersdk.CallBackListener;
import egame.terminal.usersdk.EgameUser;

import org.cocos2dx.cpp.AppActivity;

public class DianXinSDKUtil {
	/**
	 * Passed as the client id to EgameUser.start.
	 */
	private static final int CLIENT_ID = 0;
	private static Activity mActivity = null;
	/**
	 * Nothing in this class assigns userId, so it stays "0".
	 */
	public static String userId = "0";
	private static final int AppId = 0;

	public static void doOnPause() {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			public void run() {
				System.out.println("doOnPause4");
					EgameUser.onPause(AppActivity.instance);
			}
		});
	}
	
	public static void doOnResume() {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			public void run() {
				System.out.println("doOnResume3");
					EgameUser.onResume(AppActivity.instance);
			}
		});
	}
	
	/**
	 * Only stores the activity and calls no SDK code. login uses AppActivity.instance, not
	 * mActivity.
	 */
	public static void initSDK(Activity context) {
		mActivity = context;
		System.out.println("cc初始化成功");
	}

	public static void login(final int loginType) {
		System.out.println("点击登录");
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			public void run() {
				EgameUser.start(AppActivity.instance, CLIENT_ID,
						new CallBackListener() {
							@Override
							public void onFailed(int arg0) {
								AndroidAccount.doLoginCallback(0);
								System.out.println("登录失败");
							}

							@Override
							public void onSuccess(String arg0) {
								AndroidAccount.doLoginCallback(1);
								System.out.println("登录成功");
							}

							@Override
							public void onCancel() {
								System.out.println("登录取消");
							}
						});
			}
		});

	}
}
