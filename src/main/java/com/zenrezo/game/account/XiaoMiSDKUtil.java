/*
 * Sets up the Xiaomi game center: initSdk fills a MiAppInfo with the app id and key and passes it,
 * with the context, to MiCommplatform.Init.
 */
package com.zenrezo.game.account;

import android.content.Context;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

public class XiaoMiSDKUtil {
	private static final String TAG = "XiaoMiSDKUtil";
	public static String userId = "0";
	//初始化
	public static void initSdk(Context context) {
		MiAppInfo appInfo = new MiAppInfo();
		appInfo.setAppId("YOUR_XIAOMI_APP_ID");
		appInfo.setAppKey("YOUR_XIAOMI_APP_KEY");
		MiCommplatform.Init(context, appInfo);
	} 
}
