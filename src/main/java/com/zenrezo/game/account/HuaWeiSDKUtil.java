/*
 * Wraps the HMS game agent for the Huawei channel: connecting, update checks, floating-window
 * lifecycle hooks and login. login asks HMSAgent.Game for the player, then, for authenticated
 * players, verifies the login signature through GameLoginSignUtil and reports 1 or 0 to
 * AndroidAccount.doLoginCallback. RSA helpers in HuaweiRSAUtil check signatures against a fixed
 * public key or sign content with buoyPrivateKey. All state lives in static fields, so every
 * caller shares one copy.
 */
package com.zenrezo.game.account;

import android.app.Activity;

import com.zenrezo.game.util.HuaweiRSAUtil;
import com.avos.avoscloud.LogUtil;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.game.GameLoginSignUtil;
import com.huawei.android.hms.agent.game.handler.ICheckLoginSignHandler;
import com.huawei.android.hms.agent.game.handler.LoginHandler;
import com.huawei.android.hms.agent.game.handler.SaveInfoHandler;
import com.huawei.hms.support.api.entity.game.GamePlayerInfo;
import com.huawei.hms.support.api.entity.game.GameUserData;

import java.util.Set;

import org.cocos2dx.cpp.AppActivity;

public class HuaWeiSDKUtil {
	public static String userId;
	private static final String TAG = "HuaWeiSDKUtil";

	public static int retCode = -1;
	
	/**
	 * Starts null; createGameSign passes it to HuaweiRSAUtil.sha256WithRsa as the signing key.
	 */
	public static String buoyPrivateKey = null;// 浮标的私钥
	private static final String UNCHECKPAYREQUESTID = "UN_CHECK_PAY_REQUEST_IDS";
	public static Set<String> unCheckPayRequestId = null;

	/**
	 * Uses AppActivity.instance, so the Cocos activity must already exist when this is called.
	 */
	public static void checkUpdate() {
		HMSAgent.checkUpdate(AppActivity.instance);
	}

	/**
	 * Returns true only when HuaweiRSAUtil.verify accepts the UTF-8 bytes of content against the
	 * fixed public key. Any exception, including one from a null content, leaves the result false.
	 */
	protected static boolean checkSign(String content, String sign) {
		boolean checkResult = false;
		try {
			byte[] contentBytes = content.getBytes("UTF-8");
			String pubKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAmKLBMs2vXosqSR2rojMzioTRVt8oc1ox2uKjyZt6bHUK0u+OpantyFYwF3w1d0U3mCF6rGUnEADzXiX/2/RgLQDEXRD22er31ep3yevtL/r0qcO8GMDzy3RJexdLB6z20voNM551yhKhB18qyFesiPhcPKBQM5dnAOdZLSaLYHzQkQKANy9fYFJlLDo11I3AxefCBuoG+g7ilti5qgpbkm6rK2lLGWOeJMrF+Hu+cxd9H2y3cXWXxkwWM1OZZTgTq3Frlsv1fgkrByJotDpRe8SwkiVuRycR0AHsFfIsuZCFwZML16EGnHqm2jLJXMKIBgkZTzL8Z+201RmOheV4AQIDAQAB";
			checkResult = HuaweiRSAUtil.verify(contentBytes, pubKey, sign);
		} catch (Exception e) {
		}
		return checkResult;
	}

	/**
	 * Connects HMS for the given activity; the handler takes no action on the result code.
	 */
	public static void initSdk(final Activity activity) {
		LogUtil.log.d(TAG, "huawei initSdk");
		HMSAgent.connect(activity, new ConnectHandler() {
			@Override
			public void onConnect(int result) {
			}
		});
	}

	/**
	 * Saves a player record with fixed area, rank, role and guild values, and takes no action on
	 * the save result.
	 */
	private void addPlayerInfo() {
		GamePlayerInfo gamePlayerInfo = new GamePlayerInfo();
		gamePlayerInfo.area = "20";
		gamePlayerInfo.rank = "15 level";
		gamePlayerInfo.role = "hunter";
		gamePlayerInfo.sociaty = "Red Cliff II";
		HMSAgent.Game.savePlayerInfo(gamePlayerInfo, new SaveInfoHandler() {
			@Override
			public void onResult(int result) {
			}
		});
	}

	/**
	 * Shows the HMS floating window each time the activity resumes; doOnDestroy hides it again.
	 */
	public static void doOnResume(Activity activity) {
		HMSAgent.Game.showFloatWindow(activity);
		System.out.println("HWSDK--->doOnResume");
	}

	public static void doOnDestroy(Activity activity) {
		HMSAgent.Game.hideFloatWindow(activity);
		System.out.println("HWSDK--->doOnDestroy");
	}

	public static void doOnPause(Activity activity) {
		System.out.println("HWSDK--->doOnPause");
	}
	
	/**
	 * type is handed straight to HMSAgent.Game.login. Only a result of 0 with non-null user data
	 * goes on; any other outcome reports 0 to AndroidAccount.
	 */
	public static void login(int type) {
		System.out.println("HWSDK--->点击登录");
		HMSAgent.Game.login(new LoginHandler() {
			@Override
			public void onResult(int result, GameUserData gamerUserData) {
				if (result == 0 && gamerUserData != null) {
					// Only users with getIsAuth equal to 1 reach the signature check, which
					// combines the app id, CP id, CP private key and Huawei public key with the
					// returned user data.
					if (gamerUserData.getIsAuth() == 1) {
						// 游戏的appid
						String appId = "YOUR_APP_ID";
						// CP ID
						String cpId = "YOUR_CP_ID";
						// 华为公钥
						String pubKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAmKLBMs2vXosqSR2rojMzioTRVt8oc1ox2uKjyZt6bHUK0u+OpantyFYwF3w1d0U3mCF6rGUnEADzXiX/2/RgLQDEXRD22er31ep3yevtL/r0qcO8GMDzy3RJexdLB6z20voNM551yhKhB18qyFesiPhcPKBQM5dnAOdZLSaLYHzQkQKANy9fYFJlLDo11I3AxefCBuoG+g7ilti5qgpbkm6rK2lLGWOeJMrF+Hu+cxd9H2y3cXWXxkwWM1OZZTgTq3Frlsv1fgkrByJotDpRe8SwkiVuRycR0AHsFfIsuZCFwZML16EGnHqm2jLJXMKIBgkZTzL8Z+201RmOheV4AQIDAQAB";
						String cpPrivateKey = "YOUR_CP_PRIVATE_KEY";

						GameLoginSignUtil.checkLoginSign(appId, cpId,
								cpPrivateKey, pubKey, gamerUserData, new ICheckLoginSignHandler() {
									@Override
									public void onCheckResult(String playerId, String getAuthTS, boolean result) {
										// Maps the boolean sign-check outcome to the 1 or 0 code
										// that AndroidAccount expects.
										AndroidAccount.doLoginCallback(result ? 1 : 0);
									}
								});
					}
				} else {
					AndroidAccount.doLoginCallback(0);
				}
			}

			@Override
			public void onChange() {
			}
		}, type);
	}

	public static void addRequestIdToCache(String requestId) {
	}
	
	public static void removeCacheRequestId(String requestId){
	}

	/**
	 * Signs the UTF-8 bytes of content with SHA256withRSA under buoyPrivateKey. On any exception
	 * it prints the stack trace and returns null.
	 */
	private static String createGameSign(String content) {
		String sign = null;
		try {
			byte[] contentBytes = content.getBytes("UTF-8");
			sign = HuaweiRSAUtil.sha256WithRsa(contentBytes, buoyPrivateKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sign;
	}
}
