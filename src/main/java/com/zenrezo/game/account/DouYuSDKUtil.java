/*
 * Initialises DouyuPlatform with test mode off and opens its login on the main looper. This class
 * handles no login result. userId is filled once, when the class loads, with
 * CommonUtil.getRandomNum(20).
 */
package com.zenrezo.game.account;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.android.douyu.gamesdk.act.callback.DYSDKInitCallBack;
import com.android.douyu.gamesdk.act.platform.DouyuPlatform;
import com.zenrezo.game.util.CommonUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.cpp.AppActivity;

public class DouYuSDKUtil {
	/**
	 * Set when the class is first loaded and kept for the rest of the process; nothing here
	 * reassigns it.
	 */
	public static String userId = CommonUtil.getRandomNum(20);
	private static Timer mTimer = null;

	public static void initSdk(Activity context) {
		/** 初始化 **/
		DouyuPlatform.init(AppActivity.instance, new DYSDKInitCallBack() {
			@Override
			public void onSuccess() {
				// 初始化成功调用
				System.out.println("初始化成功");
			}

			@Override
			public void onFailed() {
				// 初始化失败调用
				System.out.println("初始化失败");
			}
		});
		DouyuPlatform.setTestMode(false);

	}

	/**
	 * loginType is ignored.
	 */
	public static void login(int loginType) {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			public void run() {
				DouyuPlatform.login(AppActivity.instance);
			}
		});
	}

	/**
	 * The Timer is made on first use and then reused. purge only drops cancelled tasks, so each
	 * call queues another one-shot task due 5000 ms later.
	 */
	public static void startTimer() {
		if (null == mTimer) {
			mTimer = new Timer();
		} else
			mTimer.purge();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {

			}
		}, 5000);
	}
}
