/*
 * Static entry points for the LianXiang account channel. login simply delegates to doSdkLogin with
 * the same type, and userId starts as "0".
 */
package com.zenrezo.game.account;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

public class LianXiangSDKUtil {
	private static final String TAG = "LianXiangSDKUtil";
	public static String userId = "0";
	private static Handler myHandler = null;
	private static final int MSG_LOGIN_AUTO_ONEKEY = 2;
	
	public static void initSdk(Context context){
		
	}
	
		public static void clickExit(Activity activity) {
			
		}
		
		public static void doSdkLogin(int type) {
			
		}
	
	public static void login(int type) {
		doSdkLogin(type);
	}
}
