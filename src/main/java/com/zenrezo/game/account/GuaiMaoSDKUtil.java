/*
 * Adapts the Platform singleton. initSDK registers the platform with AppActivity.instance. login
 * opens the platform's login and reports the result to AndroidAccount.doLoginCallback after a
 * delay on the main looper. The doOn methods forward pause, resume and destroy to the floating
 * button on the main looper. Configuration changes are forwarded on the caller's own thread.
 */
package com.zenrezo.game.account;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import com.game.sdk.Platform;
import com.game.sdk.bean.User;
import com.game.sdk.callback.LoginCallback;

import org.cocos2dx.cpp.AppActivity;

public class GuaiMaoSDKUtil {

	/**
	 * Nothing in this class assigns userId, so it stays "0".
	 */
	public static String userId = "0";
	private static Activity mActivity = null;

	public static void doOnDestory() {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			public void run() {
				System.out.println("doOnDestory6");
				Platform.getInstance().floatDestroy();
			}
		});
	}

	public static void doOnPause() {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			public void run() {
				System.out.println("doOnPause4");
				Platform.getInstance().floatPause();
			}
		});
	}

	public static void doOnResume() {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			public void run() {
				System.out.println("doOnResume3");
				Platform.getInstance().floatResume(AppActivity.instance);
			}
		});
	}

	public static void doonConfigurationChanged(Configuration newConfig) {
		// 切换屏幕显示后，用于调整悬浮按钮
		Platform.getInstance().floatConfigurationChanged(newConfig);
	}

	public static void initSDK(Activity context) {
		Platform.getInstance()
				.initPlatform(AppActivity.instance, "51");
		System.out.println("初始化成功");
	}

	/**
	 * loginType is ignored. Unlike the lifecycle calls, this one is not posted to the main looper.
	 */
	public static void login(int loginType) {
		System.out.println("点击登录按钮");

		Platform.getInstance().login(AppActivity.instance,
				new LoginCallback() {
					// 登录方法
					@Override
					public void loginSuccess(User user) {
						// A null user sends no callback at all, so AndroidAccount hears nothing
						// for that result.
						if (user != null) {
							System.out.println("登录成功：" + user.getSid());
							Handler handler = new Handler(
									Looper.getMainLooper());
							// Success reports 1 after 1000 ms, while failure below reports 0 after
							// only 200 ms.
							handler.postDelayed(new Runnable() {
								public void run() {
									AndroidAccount.doLoginCallback(1);
								}
							}, 1000);
						}
					}

					@Override
					public void loginFail(String reason) {
						System.out.println("登录失败：" + reason);
						Handler handler = new Handler(Looper.getMainLooper());
						handler.postDelayed(new Runnable() {
							public void run() {
								AndroidAccount.doLoginCallback(0);
							}
						}, 200);
					}

				});
	}
}
