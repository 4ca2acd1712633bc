/*
 * Wraps the Downjoy SDK in static calls. initSDK creates the shared downjoy handle and registers
 * the logout listener. Each later call does nothing while that handle is null. login and logout
 * are posted to the main looper, and both end in downjoyLogin. downjoyLogin opens the login dialog
 * and reports to AndroidAccount.doLoginCallback: 1 for success, 0 for failure or cancel. clickExit
 * opens the exit dialog and passes a confirmed exit to AndroidAccount.doExitGame.
 */
package com.zenrezo.game.account;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.avos.avoscloud.LogUtil;
import com.downjoy.CallbackListener;
import com.downjoy.Downjoy;
import com.downjoy.InitListener;
import com.downjoy.LoginInfo;
import com.downjoy.LogoutListener;
import com.downjoy.ResultListener;
import com.downjoy.util.Util;

import org.cocos2dx.cpp.AppActivity;

public class DangYueSDKUtil {
	private static final String APP_ID = "YOUR_APP_ID";
	private static final String APP_KEY = "YOUR_APP_KEY";
	private static final String MERCHANT_ID = "YOUR_MERCHANT_ID";
	private static final String SERVER_SEQ_NUM = "1";
	private static final String TAG = "DangYueSDKUtil";

	/**
	 * Shared SDK handle: null until initSDK runs and again after onDestroy, and every use below
	 * checks it first.
	 */
	static Downjoy downjoy;
	/**
	 * Holds the umid of the last successful login. A failed or cancelled login that comes with a
	 * LoginInfo sets it back to "0".
	 */
	public static String userId = "0";

	/**
	 * initSDK registers this listener. On logout success it shows an alert and then reopens the
	 * login dialog through downjoyLogout.
	 */
	private static LogoutListener mLogoutListener = new LogoutListener() {
		public void onLogoutError(String info) {
			Util.alert(AppActivity.instance, "注销失败回调->" + info);
		}

		public void onLogoutSuccess() {
			Util.alert(AppActivity.instance, "注销成功回调->注销成功");
			downjoyLogout();
		}
	};

	public static void clickExit(Activity context) {
		downjoyExit(context);
	}

	/**
	 * loginType is not used. The dialog is posted to the main looper so that a caller on any
	 * thread still opens UI on the UI thread.
	 */
	public static void doSdkLogin(int loginType) {

		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			public void run() {
				DangYueSDKUtil.downjoyLogin();
			}
		});
	}

	public static void doSdkLogout() {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			public void run() {
				DangYueSDKUtil.downjoyLogout();
			}
		});
	}

	/**
	 * Returns false with no dialog when the SDK is not initialised. True only means the dialog was
	 * requested, not that the player left.
	 */
	private static boolean downjoyExit(final Activity context) {
		if (downjoy == null)
			return false;

		downjoy.openExitDialog(context, new CallbackListener<String>() {
			@Override
			public void callback(int code, String arg1) {
				// 2000: exit confirmed
				if (2000 != code)
					return;

				AndroidAccount.doExitGame(context);
			}
		});

		return true;
	}

	private static void downjoyLogin() {
		if (downjoy != null) {
			downjoy.openLoginDialog(AppActivity.instance,
					new CallbackListener<LoginInfo>() {
						@Override
						public void callback(int code, LoginInfo loginInfo) {
							// 2000: success, 2001: error, 2002: cancelled
							if (2000 == code
									&& null != loginInfo) {
								userId = loginInfo.getUmid();
								LogUtil.log.d(TAG, "登录成功回调->userId:" + userId
										+ "    ; " + loginInfo.toString());
								// Role data with fixed values is sent right after login. Its
								// listener only prints the result, so the upload outcome does not
								// change the success callback that follows.
								downjoy.submitGameRoleData("1", "001", "1",
										"001", "1480747870001",
										"1480747870001", "1",
										new ResultListener() {
											public void onResult(Object obj) {
												Boolean res = (Boolean) obj;
												System.out
														.println("---上传结果--"
																+ res.toString());
											}
										});
								AndroidAccount.doLoginCallback(1);
							} else if (2001 == code
									&& null != loginInfo) {
								userId = "0";
								LogUtil.log.d(TAG,
										"登录失败回调->" + loginInfo.getMsg());

								AndroidAccount.doLoginCallback(0);
							} else if (2002 == code
									&& null != loginInfo) {

								LogUtil.log.d(TAG,
										"登录取消回调->" + loginInfo.getMsg());
								userId = "0";
								AndroidAccount.doLoginCallback(0);
							}
						}
					});
		}
	}

	/**
	 * Makes no SDK logout call and only reopens the login dialog, so logout() prompts the player
	 * for a new login.
	 */
	private static void downjoyLogout() {
		if (downjoy != null) {
			downjoyLogin();
		}
	}

	/**
	 * Must run before any other call, since it replaces the static handle. The init listener only
	 * logs completion.
	 */
	public static void initSDK(Activity context) {
		downjoy = Downjoy.getInstance(context, MERCHANT_ID, APP_ID,
				SERVER_SEQ_NUM, APP_KEY, new InitListener() {
					public void onInitComplete() {
						LogUtil.log
								.d(TAG, "onInitComplete======");
					}
				});

		downjoy.showDownjoyIconAfterLogined(true); 
		downjoy.setInitLocation(4);
		downjoy.setLogoutListener(mLogoutListener); 
	}

	public static void login(int loginType) {
		doSdkLogin(loginType);
	}

	public static void logout() {
		doSdkLogout();
	}

	/**
	 * Nulling the handle after destroy makes later pause, resume, login and exit calls no-ops
	 * until initSDK runs again.
	 */
	public static void onDestroy() {
		if (downjoy != null) {
			downjoy.destroy();
			downjoy = null;
		}
	}

	public static void onPause() {
		if (downjoy != null) {
			downjoy.pause(); 
		}
	}

	public static void onResume(Activity context) {
		if (downjoy != null) {
			downjoy.resume(context);
		}
	}

}
