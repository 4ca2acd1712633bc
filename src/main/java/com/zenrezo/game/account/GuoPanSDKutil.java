/*
 * Drives the GPApiFactory SDK in a fixed order. initSDK starts init, and mInitObsv sets mIsInitSuc
 * on success or calls retryInit on network or configuration errors. login is refused until
 * mIsInitSuc is true. A successful login stores the uin in userId; 200 ms later it reports 1 to
 * AndroidAccount.doLoginCallback and uploads fixed player info. A failed login reports 0 after
 * 1000 ms. clickExit opens the SDK exit flow, and a confirmed exit kills the process.
 */
package com.zenrezo.game.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.flamingo.sdk.access.GPApiFactory;
import com.flamingo.sdk.access.GPExitResult;
import com.flamingo.sdk.access.GPSDKInitResult;
import com.flamingo.sdk.access.GPSDKPlayerInfo;
import com.flamingo.sdk.access.GPUploadPlayerInfoResult;
import com.flamingo.sdk.access.GPUserResult;
import com.flamingo.sdk.access.IGPExitObsv;
import com.flamingo.sdk.access.IGPSDKInitObsv;
import com.flamingo.sdk.access.IGPUploadPlayerInfoObsv;
import com.flamingo.sdk.access.IGPUserObsv;

import org.cocos2dx.cpp.AppActivity;

public class GuoPanSDKutil {

	public boolean mIsTest = true;
	public static final String APP_ID = "YOUR_APP_ID";// 游戏ID
	public static final String APP_KEY = "YOUR_APP_KEY";
	static View mGoToLogin;
	private static Activity mActivity = null;

	public static String userId = "0";

	/** 是否成功初始化 **/
	public static boolean mIsInitSuc = false;
	/** 初始化回调 **/
	private static IGPSDKInitObsv mInitObsv = new IGPSDKInitObsv() {

		@Override
		public void onInitFinish(GPSDKInitResult result) {
			// Code 3 and unknown codes leave mIsInitSuc false and do not retry, so login stays
			// blocked.
			switch (result.mInitErrCode) {
			case 0:
				// 初始化成功，请调用登录
				System.out.println("初始化回调:初始化成功");
				mIsInitSuc = true;
				break;
			case 1:
				// 初始化网络错误
				System.out.println("初始化回调:初始化网络错误");
				// Network (1) and configuration (2) errors share the mInitCount budget in
				// retryInit, so at most three retries happen across both kinds.
				retryInit();
				break;
			case 2:
				// 初始化配置错误
				System.out.println("初始化回调:初始化配置错误");
				retryInit();
				break;
			case 3:
				// 游戏需要更新
				System.out.println("初始化回调:游戏需要更新");
				break;

			default:
				break;
			}
		}
	};
	// 初始化重试计数
	private static int mInitCount = 0;

	/** 登录回调 **/
	private static IGPUserObsv mUserObsv = new IGPUserObsv() {

		@Override
		public void onFinish(GPUserResult result) {
			switch (result.mErrCode) {
			// The uin is read from the SDK, not from result, and stored in userId before the
			// delayed callback is scheduled.
			case 0:
				// 登录成功回调
				System.out.println("登录回调:登录成功");
				// 要保存登录的用户ID
				userId = GPApiFactory.getGPApi().getLoginUin();
				Handler handler = new Handler(Looper.getMainLooper());
				// The success callback is sent first, then player info with every field set to
				// "100" is uploaded. The upload result only reaches mGPUploadPlayerInfoObsv.
				handler.postDelayed(new Runnable() {
					public void run() {
						AndroidAccount.doLoginCallback(1);
						// 上传角色信息
						GPSDKPlayerInfo info = new GPSDKPlayerInfo();
						info.mGameLevel = "100";
						info.mPlayerId = "100";
						info.mPlayerNickName = "100";
						info.mServerId = "100";
						info.mServerName = "100";
						System.out.println("上报的信息为:" + info.mGameLevel + ";"
								+ info.mPlayerId + ";" + info.mPlayerNickName
								+ ";" + info.mServerId + ";" + info.mServerName);
						// 调用上传接口
						GPApiFactory.getGPApi().uploadPlayerInfo(info,
								mGPUploadPlayerInfoObsv);
					}
				}, 200);

				break;

			case 1:
				// 登录失败回调
				System.out.println("登录回调:登录失败");
				// Reuses the handler variable declared in case 0. Java switch cases share one
				// scope, and this assignment gives it a value on this path.
				handler = new Handler(Looper.getMainLooper());
				handler.postDelayed(new Runnable() {
					public void run() {
						AndroidAccount.doLoginCallback(0);
					}
				}, 1000);
				break;
		 
			default:
				break;
			}
		}
	};

	/** 退出回调 **/
	private static IGPExitObsv mExitObsv = new IGPExitObsv() {
		@Override
		public void onExitFinish(GPExitResult result) {
			switch (result.mResultCode) {
 
			case 1:
				// 退出游戏
				System.out.println("退出回调:调用退出游戏，请执行退出逻辑");
				// Code 1 ends the game by killing its own process, without going through
				// AndroidAccount.
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
				break;
			// Codes 6 and 7 only log and leave the game running.
			case 6:
				// 退出弹框调用失败
				System.out.println("退出回调:调用退出弹框失败");
				break;
			case 7:
				// 关闭退出弹框
				System.out.println("退出回调:调用关闭退出弹框");
				break;
			default:
				break;
			}
		}
	};

	public static void doOnActivityResult(int requestCode, int resultCode,
			Intent data) {
		GPApiFactory.getGPApi().onActivityResult(AppActivity.instance, requestCode,
				resultCode, data);
	}

	/* 退出游戏 */
	public static void clickExit(Activity context) {
		GPApiFactory.getGPApi().exit(mExitObsv);
	}

	public static void doOnDestory(Activity context) {
		GPApiFactory.getGPApi().onDestroy(context);
	}

	public static void doOnNewIntent(Activity context) {
		GPApiFactory.getGPApi().onNewIntent(context);
	}

	public static void doOnPause(Activity context) {
		GPApiFactory.getGPApi().onPause(context);
	}

	/** 游戏生命周期回调相关 **/
	public static void doOnRestart(Activity context) {
		GPApiFactory.getGPApi().onRestart(context);
	}

	public static void doOnResume(Activity context) {
		GPApiFactory.getGPApi().onResume(context);
	}

	public static void doOnStart(Activity context) {
		GPApiFactory.getGPApi().onStart(context);
	}

	public static void doOnStop(Activity context) {
		GPApiFactory.getGPApi().onStop(context);
	}

	/**
	 * Once init has succeeded, a repeat call only logs. Before that, each call starts another init
	 * that reports through the same mInitObsv.
	 */
	public static void initSDK(Activity context) {
		if (!mIsInitSuc) {
			GPApiFactory.getGPApi().initSdk(AppActivity.instance, APP_ID,
					APP_KEY, mInitObsv);
		} else {
			System.out.println("初始化已完成，请调用登录");
		}
	}

	/**
	 * loginType is ignored. Before init succeeds the call only logs, so the caller never gets a
	 * login callback.
	 */
	public static void login(int loginType) {
		if (mIsInitSuc) {
			GPApiFactory.getGPApi().login(AppActivity.instance, mUserObsv);
		} else {
			System.out.println("请在初始化成功后再调用登录");
		}
	}

	/** 上传玩家信息回调 **/
	private static IGPUploadPlayerInfoObsv mGPUploadPlayerInfoObsv = new IGPUploadPlayerInfoObsv() {

		@Override
		public void onUploadFinish(final GPUploadPlayerInfoResult gpUploadPlayerInfoResult) {
			Handler handler = new Handler(Looper.getMainLooper());
			// The upload result is only logged on the main looper and does not change login state.
			handler.post(new Runnable() {
				public void run() {
					if (gpUploadPlayerInfoResult.mResultCode == 0) {
						// 上报成功
						System.out.println("上报数据回调:成功");
					} else {
						// 上报失败
						System.out.println("上报数据回调:失败");
					}
				}
			});

		}
	};

	/** 重新初始化 **/
	public static void retryInit() {
		// After three retries, further failures only show a toast. mInitCount is never reset here,
		// so later failures go straight to the toast.
		if (mInitCount >= 3) {
			System.out.println("初始化失败，请检查网络");
			Toast.makeText(AppActivity.instance, "初始化失败，请检查网络",
					Toast.LENGTH_SHORT).show();
		} else {
			mInitCount++;
			System.out.println("初始化失败，进行第" + mInitCount + "次初始化重试");
			GPApiFactory.getGPApi().initSdk(AppActivity.instance, APP_ID,
					APP_KEY, mInitObsv);
		}
	}
}
