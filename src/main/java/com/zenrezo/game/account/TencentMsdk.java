/*
 * Connects the game's native layer to the MSDK login platform (WGPlatform), the TDataMaster
 * analytics reporter and the AdSDK video ad SDK, using static methods and shared static state.
 * initTencent must run first: it stores the Activity used by dialogs and intent logging,
 * initializes the three SDKs, registers MsdkCallback as the observer and handles the launch
 * intent. Login entry points show a progress dialog and arm a 30-second countdown; when it
 * expires, the dialog is dismissed and judgeAutorize re-checks the stored login. Authorization
 * results pass through handleAutorizeCallBack, which registers the user with AdSDK and TDataMaster
 * and, for a check started by isAutorize, reports to AndroidAccount. The VIP query runs on a
 * worker thread and answers native code with (0, -1) on every failure path.
 */
package com.zenrezo.game.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.zenrezo.game.pay.TencentMidas;
import com.zenrezo.game.util.CommonUtil;
import com.zenrezo.game.util.ToastUtil;
import com.zenrezo.game.util.Util;
import com.tencent.msdk.WeGame;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.MsdkBaseInfo;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.api.WakeupRet;
import com.tencent.msdk.api.eWechatScene;
import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.tools.Logger;
import com.tencent.singlegame.adsdk.AdSDK;
import com.tencent.tdm.TDataMaster;
import com.tencent.tdm.defines.UserInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONArray;
import org.json.JSONObject;

public class TencentMsdk {
	/**
	 * Refreshed from the stored login record by getLocalData and requestXinyue. Read by the VIP
	 * request and by the posted registration Runnable in handleAutorizeCallBack when it runs.
	 */
	public static String openID;
	private static Activity mActivity = null;
	/**
	 * Only created, shown and dismissed inside Runnables posted to the main looper, so every
	 * access to it happens on the UI thread.
	 */
	private static ProgressDialog mAutoLoginWaitingDlg = null;
	/**
	 * One Timer shared by every countdown. Its own thread runs the timeout task, so judgeAutorize
	 * can be reached off the UI thread.
	 */
	private static final Timer timer = new Timer();
	/**
	 * The pending timeout, replaced on each startCountDown. endCountDown cancels it but does not
	 * set it to null.
	 */
	private static TimerTask countDownTask;
	public static boolean clickLogin = false;
	/**
	 * Set by isAutorize so that the next handleAutorizeCallBack also forwards its result to
	 * AndroidAccount.doAuthCallback. It is reset there.
	 */
	public static boolean clickAutorize = false;
	/**
	 * login reads this pair: it tries WGSwitchUser only when isSwitchAccount is true and wakeUpRet
	 * is non-null, and clears both on that path.
	 */
	public static boolean isSwitchAccount = false;
	public static WakeupRet wakeUpRet = null;


	public static String token = "";

	/**
	 * Passed to WGPlatform.Initialized. qqAppId and qqAppKey also build the VIP request URL and
	 * its signature.
	 */
	public static String qqAppId = "YOUR_QQ_APP_ID";
	public static String qqAppKey = "YOUR_QQ_APP_KEY";
	public static String wxAppId = "YOUR_WX_APP_ID";
	public static String wxAppKey = "YOUR_WX_APP_KEY";
	public static String msdkKey = "YOUR_MSDK_KEY";
	private String LANG = "cpp";

	/**
	 * TDataMaster and AdSDK are initialized with AppActivity.instance, while WGPlatform and the
	 * dialogs use act. The observer is registered before tencentWalkUp, so a callback produced
	 * while handling the launch intent can reach MsdkCallback.
	 */
	public static void initTencent(Activity act) {
		mActivity = act;

		// 初始化TDM
		TDataMaster.getInstance().initialize(AppActivity.instance);
		System.out.println("TDataMaster-->初始化");

		MsdkBaseInfo msdkBaseInfo = new MsdkBaseInfo();
		msdkBaseInfo.qqAppId = qqAppId;
		msdkBaseInfo.qqAppKey = qqAppKey;
		msdkBaseInfo.wxAppId = wxAppId;
		msdkBaseInfo.msdkKey = msdkKey;
		msdkBaseInfo.offerId = "YOUR_OFFER_ID";
		WGPlatform.Initialized(mActivity, msdkBaseInfo);

		WGPlatform.WGSetPermission(16777215);
		WGPlatform.WGSetObserver(new MsdkCallback(mActivity));
		tencentWalkUp(mActivity.getIntent());

		// 初始化视频广告SDK
		AdSDK.init(AppActivity.instance, "1.4.0", "1", 2);
		System.out.println("初始化成功视频广告SDK");
	}
	
	
	
	/**
	 * Moves to the Cocos2d-x GL thread before calling native code, so the native side gets the VIP
	 * result on its render thread whether it came from the worker thread or the caller's thread.
	 */
	public static void nativeRequestXinyueCallback(final int isVIP, final int level) {
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {

			@Override
			public void run() {
				android.util.Log.d("TencentMsdk","request xinyue callback isVIP:"+isVIP+"level:"+level);
				requestXinyueCallback(isVIP,level);
			}
			
		});
	}
	/**
	 * Implemented in native code. isVIP and level are (0, -1) whenever no matching VIP record was
	 * obtained.
	 */
	public native static void requestXinyueCallback(int isVIP, int level);

	public static void JNI_requestXinyue() {
		Log.d("TencentMsdk", "request xinyue");
		requestXinyue();
	}

	public static void requestXinyue() {

		// 获取本地数据确定openID和token
		LoginRet loginRet = new LoginRet();
		WGPlatform.WGGetLoginRecord(loginRet);

		openID = loginRet.open_id;
		token = loginRet.getAccessToken();

		System.out.println(" MSDK= getLocalData openId=" + openID + " flag" + loginRet.flag);

		if (!isLogin()) {
			nativeRequestXinyueCallback(0, -1);
			return;
		}

		// Copied into a final local because the anonymous Runnable can capture only effectively
		// final values. The network call then runs on a new thread.
		final int platform = loginRet.platform;
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					// Seconds since the epoch, narrowed to int. For example, 1700000000 fits,
					// since the int maximum is 2147483647.
					Long time = System.currentTimeMillis() / 1000;
					int timestamp = time.intValue();
					// Any platform other than QQ uses load_vip/. Only QQ switches to query_vip/.
					String urlPath = "load_vip/";
					if (platform == WeGame.WXPLATID) {
						urlPath = "load_vip/";
					} else if (platform == WeGame.QQPLATID) {
						urlPath = "query_vip/";
					}
					// sig is the MD5 of the app key followed by the same timestamp sent in the
					// query, so both must come from this one value. For example, key K and
					// timestamp 1700000000 sign the string K1700000000.
					String urlpath = "https://msdktest.qq.com/profile/" + urlPath
							+ "?timestamp=" + timestamp + "&appid="
							+ qqAppId + "&sig="
							+ Util.string2MD5(qqAppKey + "" + timestamp)
							+ "&openid=" + openID + "&vip=64&encode=1";

					System.out.println("pathUrl:  " + urlpath);
					URL url = new URL(urlpath);
					conn = (HttpURLConnection) url.openConnection();
					conn.setConnectTimeout(15000);
					conn.setDoOutput(true);
					conn.setDoInput(true);
					conn.setUseCaches(false);
					conn.setRequestMethod("POST");

					// Body fields depend on the platform: WeChat sends wxAppid and login=1, QQ
					// sends appid and the access token. Any other platform posts an empty object
					// {}.
					HashMap json = new HashMap();
					if (platform == WeGame.WXPLATID) {
						json.put("wxAppid", wxAppId);
						json.put("openid", openID);
						json.put("vip", 64);
						json.put("login", 1);
					} else if (platform == WeGame.QQPLATID) {
						json.put("appid", qqAppId);
						json.put("openid", openID);
						json.put("vip", 64);
						json.put("accessToken", token);
					}

					String jsonStr = JSON.toJSONString(json);
					// Content-length uses the UTF-8 byte count, not the character count, so
					// non-ASCII values are measured correctly.
					byte[] postData = jsonStr.getBytes("UTF-8");
					conn.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded");
					conn.setRequestProperty("Content-length", ""
							+ postData.length);
					OutputStream outputStream = conn.getOutputStream();
					outputStream.write(postData);
					outputStream.close();

					// Any status other than 200 reports (0, -1) without reading the body.
					int responseCode = conn.getResponseCode();
					if (200 == responseCode) { // 正常响应
						// 从流中读取响应信息
						BufferedReader reader = new BufferedReader(
								new InputStreamReader(conn.getInputStream(),
										"utf-8"));
						String line = null;
						StringBuffer sb = new StringBuffer();
						while ((line = reader.readLine()) != null) {
							sb.append(line).append("\n");
						}
						reader.close();
						System.out.println("MSDK=  sb.toString():"
								+ sb.toString());
						// JSON
						JSONObject jsonObject = new JSONObject(sb.toString());

						// ret must be 0. Otherwise the VIP result is reported as (0, -1).
						Integer ret = (Integer) jsonObject.get("ret");
						if (ret != 0) {
							// vip信息有误
							nativeRequestXinyueCallback(0, -1);
							return;
						}
						JSONArray lists = (JSONArray) jsonObject.get("lists");

						// Only the first entry whose flag is 64 is used, matching vip=64 in the
						// request. If none matches, the loop falls through to (0, -1). For
						// example, lists [{flag:1},{flag:64,isvip:1,level:3}] reports (1, 3).
						for (int i = 0; i < lists.length(); i++) {
							JSONObject item = (JSONObject) lists.get(i);
							if (((Integer) item.get("flag")) != 64) {
								continue;
							}

							Integer level = (Integer) item.get("level");
							Integer isvip = (Integer) item.get("isvip");

							System.out.println("MSDK=   level  " + level
									+ " isvip: " + isvip);
							nativeRequestXinyueCallback(isvip, level);
							return;
						}
						
						nativeRequestXinyueCallback(0, -1);
					} else {
						// 处理错误响应
						System.out.println("MSDK=  responseCode:" + responseCode);
						nativeRequestXinyueCallback(0, -1);
					}
					
				} catch (Exception e) {
					// A bad URL, an I/O failure, a JSON error, a failed cast or a null unboxing
					// all land here and report (0, -1).
					nativeRequestXinyueCallback(0, -1);
					System.out.println("MSDK=  Exception:" + e.getMessage());
					e.printStackTrace();
				} finally {
					// Runs on every path, including the early returns inside the try.
					if (conn != null) {
						conn.disconnect();
					}
				}

			}
		}).start();

	}

	// 检查登录授权状态，未授权时自动登录
	public static void isAutorize() {
		System.out.println("MSDK----isAutorize");
		// Marks this check as user-started. If autoLogin is taken, the flag stays set until a
		// later handleAutorizeCallBack call, such as the one from the countdown's judgeAutorize.
		clickAutorize = true;
		LoginRet loginRet = getLocalData();
		// Flags 0 and 2005 are the two values this class treats as a valid stored login. Any other
		// value starts autoLogin.
		if (loginRet.flag != 0
				&& loginRet.flag != 2005) {
			// 未登录的处理复杂登录问题
			System.out.println("MSDK----isAutorize处理复杂登录问题");
			autoLogin();
		} else {
			// userType 1 is WeChat and 2 is QQ, matching the branches in handleAutorizeCallBack. A
			// valid record for any other platform falls back to autoLogin.
			int userType = 0;
			if (loginRet.platform == WeGame.WXPLATID) {
				userType = 1;
			} else if (loginRet.platform == WeGame.QQPLATID) {
				userType = 2;
			} else {
				// 自动登录
				autoLogin();
				// This early return skips the reset at the end of the method, so it is repeated
				// here.
				MsdkCallback.walkUp = false;
				return;
			}
			handleAutorizeCallBack(1, userType);
		}
		// Cleared so a later autoLogin does not reuse the platform that launched the app.
		MsdkCallback.walkUp = false;
	}

	// 判断登录授权状态
	public static void judgeAutorize() {
		System.out.println("MSDK----judgeAutorize");
		LoginRet loginRet = getLocalData();
		if (loginRet.flag != 0
				&& loginRet.flag != 2005) {
			// 登录有问题
			handleAutorizeCallBack(0, 1);
		} else {
			int userType = 0;
			if (loginRet.platform == WeGame.WXPLATID) {
				userType = 1;
			} else if (loginRet.platform == WeGame.QQPLATID) {
				userType = 2;
			} else {
				handleAutorizeCallBack(0, 1);
				return;
			}
			handleAutorizeCallBack(1, userType);
		}
	}

	/**
	 * On success, TencentMidas.init runs on the calling thread, while AdSDK and TDataMaster
	 * registration is posted to the main looper. A userType other than 1 or 2 skips registration.
	 */
	public static void handleAutorizeCallBack(int success, final int userType) {
		if (success == 1) {
			TencentMidas.getInstanse().init();

			// UI线程
			android.os.Handler handler = new android.os.Handler(Looper
					.getMainLooper());
			handler.post(new Runnable() {
				public void run() {
					if (userType == 1) { // 微信登录
						AdSDK.setLoginData("1", wxAppId, openID, 1);
						System.out.println("Tdata---handleAutorizeCallBack视频营销SDK 微信登录");
						System.out.println("Tdata---handleAutorizeCallBack微信openID------>"+openID);
						UserInfo userInfo = new UserInfo();

						// NickName comes from CommonUtil.getUniqueIdentifier, not from the
						// account. If that call throws, the partly filled userInfo is still
						// reported.
						try {
							String NickName = CommonUtil.getUniqueIdentifier();
							String userID = openID;
							System.out.println("Tdata--->UserID"
									+ userID);
							userInfo.UserID = userID;
							userInfo.NickName = NickName;
							userInfo.Region = "0";
							// AccountType 3 marks WeChat here and 2 marks QQ below. JNI_YOUKELOGIN
							// uses 0 for guests.
							userInfo.AccountType = 3;
							userInfo.Gender = 1;
							userInfo.Age = 0;
							userInfo.Level = -1;
						} catch (Exception e) {
							e.printStackTrace();
						}

						TDataMaster.getInstance().setUserInfo(userInfo);
						TDataMaster.getInstance().reportLogin(userInfo);
						System.out.println("Tdata----接口2：setUserInfo WX用于设置用户的信息。调用成功！" + userInfo);
						System.out.println("Tdata----接口3：reportLogin WX上报登录事件，并记录用户信息。调用成功！" + userInfo);
					} else if (userType == 2) { // qq登录
						AdSDK.setLoginData("0", qqAppId, openID, 0);
						System.out.println("Tdata--->handleAutorizeCallBack视频营销SDK QQ登录");
						System.out.println("Tdata--->handleAutorizeCallBackQQopenID------>"+openID);

						UserInfo userInfo = new UserInfo();

						try {
							String NickName = CommonUtil.getUniqueIdentifier();
							String userID = openID;
							System.out.println("Tdata--->UserID"
									+ userID);
							userInfo.UserID = userID;
							userInfo.NickName = NickName;
							userInfo.Region = "0";
							userInfo.AccountType = 2;
							userInfo.Gender = 1;
							userInfo.Age = 0;
							userInfo.Level = -1;
						} catch (Exception e) {
							e.printStackTrace();
						}
						TDataMaster.getInstance().setUserInfo(userInfo);
						TDataMaster.getInstance().reportLogin(userInfo);
						System.out.println("Tdata--->接口2：setUserInfo QQ用于设置用户的信息。调用成功！" + userInfo);
						System.out.println("Tdata--->接口3：reportLogin QQ上报登录事件，并记录用户信息。调用成功！" + userInfo);
					}
				}
			});

		}

		// Runs on failure as well. Only a check started by isAutorize is forwarded. The flag is
		// cleared first, and getLocalData refreshes openID and token before AndroidAccount sees
		// the result.
		if (clickAutorize) {
			clickAutorize = false;
			getLocalData();
			AndroidAccount.doAuthCallback(success, userType);
		}
	}

	// 登录指定平台，微信未安装时使用扫码登录
	public static void login(final EPlatform platform) {
		// The dialog and 30-second timeout are set up before calling WGPlatform, so even a login
		// that never calls back ends with judgeAutorize.
		MsdkCallback.walkUp = false;

		startWaiting("登录中...");
		startCountDown(30);
		clickLogin = true;
		// Account-switch path: tries WGSwitchUser. If that fails, it logs out and logs in again on
		// the platform recorded in wakeUpRet, comparing its int platform with EPlatform ordinals.
		// The platform argument is ignored on this path.
		if (isSwitchAccount && wakeUpRet != null) {
			isSwitchAccount = false;
			if (!WGPlatform.WGSwitchUser(true)) {
				// 切换失败，走默认登陆接口
				WGPlatform.WGLogout();
				System.out.println("MSDK----login登录失败");
				if (wakeUpRet.platform == EPlatform.ePlatform_Weixin.ordinal()) {
					WGPlatform.WGLogin(EPlatform.ePlatform_Weixin);
					System.out
							.println("MSDK----login--" + EPlatform.ePlatform_Weixin);
				} else if (wakeUpRet.platform == EPlatform.ePlatform_QQ
						.ordinal()) {
					System.out.println("MSDK----login--" + EPlatform.ePlatform_QQ);
					WGPlatform.WGLogin(EPlatform.ePlatform_QQ);
				}
			} else {
				System.out.println("MSDK----login登录成功");
			}
			// wakeUpRet is cleared whether or not the switch succeeded.
			wakeUpRet = null;
		} else {
			// Any existing session is dropped before the new login starts.
			WGPlatform.WGLogout();
			System.out.println("MSDK----login  platform=" + platform);
			System.out.println("MSDK----login  platform=" + platform);

			// WeChat without the app installed falls back to QR-code login. QQ always goes through
			// WGLogin.
			if (platform == EPlatform.ePlatform_Weixin
					&& !WGPlatform.WGIsPlatformInstalled(platform)) {
				WGPlatform.WGQrCodeLogin(platform);
			} else {
				WGPlatform.WGLogin(platform);
			}
		}
	}

	/**
	 * Logs in with ePlatform_None, the same local-record login autoLogin uses, but never uses the
	 * wake-up platform.
	 */
	public static void LoginWithLocalInfo() {
		startWaiting("自动登录中...");
		startCountDown(30);
		WGPlatform.WGLogin(EPlatform.ePlatform_None);
		MsdkCallback.walkUp = false;
	}

	// 读取本地登录记录，更新openID和token
	public static LoginRet getLocalData() {
		System.out.println("MSDK----getLocalData");
		LoginRet loginRet = new LoginRet();
		WGPlatform.WGGetLoginRecord(loginRet);
		openID = loginRet.open_id;
		token = loginRet.getAccessToken();

		System.out.println(" MSDK---->getLocalData openId=" + openID + " flag"
				+ loginRet.flag);
		return loginRet;
	}

	// flag为0或2005时返回open_id作为playerID，否则返回空串
	public static String getPlayerId() {
		LoginRet loginRet = getLocalData();
		System.out.println("MSDK----getPlayerId  falg=" + loginRet.flag
				+ "  openid=" + loginRet.open_id);
		if (loginRet.flag != 0
				&& loginRet.flag != 2005) {
			return "";
		}
		return loginRet.open_id;
	}

	// 是否登录
	public static boolean isLogin() {
		System.out.println("MSDK----ISLOGIN");
		LoginRet loginRet = getLocalData();
		return (loginRet.flag == 0 || loginRet.flag == 2005);
	}

	public static void logOut() {
		System.out.println("MSDK----logOut登出");
		stopWaiting();
		WGPlatform.WGLogout();
	}

	/**
	 * Needs mActivity from initTencent. A dialog still showing is dismissed before the new one is
	 * created, so repeated calls leave at most one visible.
	 */
	public static void startWaiting(final String msg) {
		System.out.println("MSDK----startWaiting  start");

		// 主线程
		android.os.Handler handler = new android.os.Handler(Looper
				.getMainLooper());
		handler.post(new Runnable() {
			public void run() {
				if (mAutoLoginWaitingDlg != null
						&& mAutoLoginWaitingDlg.isShowing()) {
					mAutoLoginWaitingDlg.dismiss();
					mAutoLoginWaitingDlg = null;
				}
				System.out.println("MSDK----startWaiting will run");
				mAutoLoginWaitingDlg = new ProgressDialog(mActivity);
				// Touching outside does not close it. stopWaiting or the next startWaiting
				// dismisses it.
				mAutoLoginWaitingDlg.setCanceledOnTouchOutside(false);
				mAutoLoginWaitingDlg.setMessage(msg);
				mAutoLoginWaitingDlg.show();
			}
		});
	}

	// 结束等待框
	public static void stopWaiting() {
		System.out.println("MSDK----stopWaiting");

		android.os.Handler handler = new android.os.Handler(Looper
				.getMainLooper());
		handler.post(new Runnable() {
			public void run() {
				if (mAutoLoginWaitingDlg != null
						&& mAutoLoginWaitingDlg.isShowing()) {
					mAutoLoginWaitingDlg.dismiss();
					mAutoLoginWaitingDlg = null;
				}
			}
		});
	}

	/**
	 * Cancels any pending timeout first, so only the latest attempt's timer fires. delay is in
	 * seconds: 30 schedules the task after 30000 ms.
	 */
	public static void startCountDown(final int delay) {
		System.out.println("MSDK----startCountDown  start");
		endCountDown();
		try {
			timer.schedule(countDownTask = new TimerTask() {
				@Override
				public void run() {
					System.out.println("MSDK---->startCountDown  end");
					stopWaiting();
					endCountDown();
					judgeAutorize();
				}
			}, delay * 1000); // 秒转为毫秒

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// 结束倒记时
	public static void endCountDown() {
		if (countDownTask != null) {
			countDownTask.cancel();
		}
		// purge drops cancelled tasks from the Timer's queue so repeated logins do not pile them
		// up.
		timer.purge();
	}

	public static void Titent(Intent in) {
		// 从大厅拉起时不处理回调，否则交由MSDK处理
		if (WGPlatform.wakeUpFromHall(in)) {
			Logger.d("MSDK LoginPlatform is Hall");
			Logger.d(mActivity.getIntent());
			System.out.println("MSDK----->拉起平台为大厅");
		} else {
			Logger.d("MSDK LoginPlatform is not Hall");
			Logger.d(mActivity.getIntent());
			WGPlatform.handleCallback(in);
			System.out.println("MSDK----->拉起平台不是大厅");
		}
	}

	/**
	 * Same handling as Titent. initTencent calls it with the launch intent.
	 */
	public static void tencentWalkUp(Intent in) {
		if (WGPlatform.wakeUpFromHall(in)) {
			Logger.d("MSDK LoginPlatform is Hall");
			Logger.d(mActivity.getIntent());
			System.out.println("MSDK----拉起平台为大厅");
		} else {
			Logger.d("MSDK LoginPlatform is not Hall");
			Logger.d(mActivity.getIntent());
			WGPlatform.handleCallback(in);
			System.out.println("MSDK----拉起平台不是大厅");
		}
	}

	public static void autoLogin() {
		startWaiting("自动登录中...");
		startCountDown(30);

		System.out.println("MSDK----autoLogin自动登录");
		// Delegating to login restarts the dialog and countdown and clears walkUp itself. The
		// other branch logs in from the stored record.
		if (MsdkCallback.walkUp) {
			// 被平台拉起时，使用拉起的平台登录
			login(MsdkCallback.walkUpPlatform);
			System.out.println("MSDK----autoLogin--" + MsdkCallback.walkUpPlatform);
		} else {

			WGPlatform.WGLogin(EPlatform.ePlatform_None);// 使用本地登录记录登录
			System.out.println("MSDK----autoLogin--"
					+ EPlatform.ePlatform_None);
		}

		MsdkCallback.walkUp = false;
	}

	/**
	 * 分享到微信朋友圈
	 * 
	 * @param description
	 * @param url
	 */
	public static void shareSend(String description, String url) {

		AssetManager assets2 = AppActivity.instance.getResources().getAssets();

		try (InputStream icon = assets2.open("weixin_icon.png")) {
			BitmapFactory.decodeStream(icon);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// 缩略图数据未生成，不会发送分享
		final int thumbContentLen = 0;
		byte[] thumbData = null;
		if (thumbContentLen != 0) {
			WGPlatform.WGSendToWeixinWithUrl(eWechatScene.WechatScene_Timeline,
					"title", description, url, "MSG_INVITE", thumbData,
					thumbData.length, "message Ext");
		}
	}
	
	
	 /**
     * 游客登录
     */
    public static void JNI_youkeShowVideoSDK() {
    	// Guest mode passes an empty openid to AdSDK.
    	AdSDK.setLoginData("2", wxAppId, "", 2);
    	System.out.println("MSDK---->视频SDK游客登录--------");
    }
    
    /**
     * 发起微信登录
     */
    public static void JNI_returnToWXAZ() {
    	// login only starts the login, so the WXwalkUp check below sees the flag's current value,
    	// not the login result.
    	TencentMsdk.login(EPlatform.ePlatform_Weixin);
		if(MsdkCallback.WXwalkUp){
        	System.out.println("MSDK----22222222");
		}else{
        	AndroidAccount.returnToGamescene();
        	System.out.println("MSDK----11111");
        }
    	System.out.println("MSDK---->JNI_returnToWXAZ返回微信的授权界面");
    }
    
    /**
     * 显示视频SDK的暂停屏
     */
    public static void JNI_showVideoSDK() {
    	// Runs on the calling thread, unlike JNI_startGame, which queues the start ad on the GL
    	// thread.
    	AdSDK.showPauseAdView();
    	System.out.println("MSDK---->腾讯视频SDK的暂停屏");
    	
    	System.out.println("TDataMaster--->登出");

    }
    
    /**
     * 开始游戏时调用的启动屏
     */
    public static void JNI_startGame() {
    	
    	Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
    		@Override
    		public void run() {
    			AdSDK.showStartAdView();
    			System.out.println("MSDK---->开始游戏时调用 腾讯视频SDK的启动屏");
    		}
    	});
    }

    /**
     * 接口2、3：游客设置用户信息并上报登录事件
     */
    public static void JNI_YOUKELOGIN() {
    	String userID;
        String nickName;
        String region ="0";
		
		
    	UserInfo userInfo = new UserInfo();
    	    try {   	    	    	 
    	    	// Both UserID and NickName come from CommonUtil.getUniqueIdentifier. If it throws,
    	    	// the partly filled userInfo is still reported.
    	    	userID = CommonUtil.getUniqueIdentifier();
    	    	System.out.println("Tdata--->UserID"+userID);  
    	    	
    	    	userInfo.UserID = userID;
    	    	nickName = CommonUtil.getUniqueIdentifier();
    		    userInfo.NickName = nickName;
    		    userInfo.Region = region;
    		    userInfo.AccountType =0;
    		    userInfo.Gender = 1;
    		    userInfo.Age = 0;
    		    userInfo.Level = -1;     		       
    	    } catch (Exception e) {
    	        e.printStackTrace();
    	    }
    	TDataMaster.getInstance().setUserInfo(userInfo);
    	TDataMaster.getInstance().reportLogin(userInfo);  
    	System.out.println("Tdata--->接口2：游客setUserInfo 用于设置用户的信息。调用成功！" + userInfo);
    	System.out.println("Tdata--->接口3：游客reportLogin 上报登录事件，并记录用户信息。调用成功！" + userInfo);
    }
    public static void JNI_YOUKELOGINSUCCEED() {
		//在主线程中操作UI
		android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper());
		// The toast appears on the main thread after a 200 ms delay.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				//在主线程操作UI
				String toastStr = "登录成功";
				if (toastStr != null) {
					ToastUtil.showCenterToast(toastStr,AppActivity.instance);
				}
			}
		}, 200);
		
	}

    /**
     * 接口4：上报登出
     */
    public static void JNI_reportLogout() {
    	
    	TDataMaster.getInstance().reportLogout();
    	System.out.println("Tdata--->接口4：reportLogout 上报登出事件。调用成功");
    }

    /**
     * 接口6：上报道具购买，购买途径固定上报为"scene"
     */
    public static void JNI_reportBuy(String itemid, int num, int cashPayment, String currency, int price, int unit, String from) {
    	TDataMaster.getInstance().reportBuy(itemid, num, cashPayment, currency, price, unit, "scene");
    	System.out.println("Tdata--->接口6：道具购买  上报用户应用内消费事件。调用成功"); 
    }

    /**
     * 接口7：上报物品消耗
     */
    public static void JNI_reportConsume(String itemid, int cashPayment, int itemCount, String from) {
    	// Unlike JNI_reportBuy, the caller's from value is passed through unchanged.
    	TDataMaster.getInstance().reportConsume(itemid, cashPayment, itemCount, from);
    	System.out.println("Tdata--->接口7：reportConsume 上报物品消耗事件。调用成功");

    }

    /**
     * 接口8：上报系统奖励
     */
    public static void JNI_reportReward(String itemid, int amount, int count, String from) {
    	TDataMaster.getInstance().reportReward(itemid, amount, count, from);
    	System.out.println("Tdata--->接口8：reportReward 系统奖励 上报系统奖励事件。调用成功");
    }

    /**
     * 接口9：上报玩家升级
     */
    public static void JNI_reportUpgrade(int num, String from) {
    	
    	TDataMaster.getInstance().reportUpgrade(num, from);
    	System.out.println("Tdata--->接口9：reportUpgrade 上报用户升级事件。调用成功");
    }

    /**
     * 接口10：上报任务开始
     */ 
    public static void JNI_taskBegin(String begin) {
    	TDataMaster.getInstance().taskBegin(begin);
    	System.out.println("Tdata--->接口10：taskBegin 任务开始 上报任务或关卡事件开始。调用成功");
    }

    /**
     * 接口11：上报任务结束
     */

    public static void JNI_taskEnd(String end, boolean success, String result) {
    	TDataMaster.getInstance().taskEnd(end, success, result);
    	System.out.println("Tdata--->接口11：taskEnd 任务结束 上报任务或关卡事件结束。调用成功");
    }
    
    public static void onResume() {
		//MSDK后台切换恢复
		WGPlatform.onResume();
		AdSDK.setResumed();
		
		System.out.println("MSDK---->onResume");
		
		TDataMaster.getInstance().onResume();
		System.out.println("TDataMaster---->Onresume");
	}

	public static void onStop() {
		WGPlatform.onStop();
		System.out.println("MSDK------->onStop------------");
		
	}

	public static void onPause() {
		WGPlatform.onPause();
		AdSDK.setPaused();
		System.out.println("MSDK----->onPause------------");
		
		TDataMaster.getInstance().onPause();
		System.out.println("TDataMaster--->onPause" );
	}
	

	public static void onRestart() {
		WGPlatform.onRestart();
		System.out.println("MSDK---->onRestart--------");
	}
	public static void onDestroy() {
		//销毁
		WGPlatform.onDestory(mActivity);
		
		AdSDK.uninit();
	}
	
	 public static void onActivityResult(int requestCode, int resultCode, Intent intent) {
	    	// Forwards activity results unchanged to WGPlatform.
	    	WGPlatform.onActivityResult(requestCode, resultCode, intent);
	    }
}
