/*
 * Wraps the GameSdk library for initialisation and login. initSDK sets the SDK up before login is
 * used. login opens the SDK login screen on the main thread; on success it stores the SDK uid in
 * userId and reports success to AndroidAccount after a short delay. translate turns status codes
 * into readable text for logging.
 */
package com.zenrezo.game.account;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import cn.nubia.nbgame.sdk.GameSdk;
import cn.nubia.nbgame.sdk.entities.AppInfo;
import cn.nubia.nbgame.sdk.interfaces.CallbackListener;

import org.cocos2dx.cpp.AppActivity;

public class NubiaSDKUtil {
	public static String userId = "0";	
	public static int Appid = 0;
	public static String Appkey="YOUR_NUBIA_APP_KEY";
	public static String Secretkey="YOUR_NUBIA_SECRET_KEY";
	
	/**
	 * Initialises with AppActivity.instance and the static Appid and Appkey, with channel and
	 * orientation both set to 1.
	 */
	public static void initSDK(Context context){
		int appId = Appid;
		String appKey = Appkey;
	    AppInfo appInfo = new AppInfo();
	    appInfo.setAppId(appId);
	    appInfo.setAppKey(appKey);
	    appInfo.setChannelId(1);
	    appInfo.setOrientation(1);
	    GameSdk.initSdk(AppActivity.instance, appInfo, new CallbackListener<Bundle>() {
	      @Override
	      public void callback(int status, Bundle data) {
	        // Status 0 is success; any other status is only logged through translate, so a failed
	        // init is not reported to the game.
	        if(status == 0) {
	        	System.out.println("sdk初始化成功");
	        } else {
	        	 System.out.println("sdk初始化成功"+NubiaSDKUtil.translate(status).toString());
	        }
	      }
	    });
	  }
	
	
	public static void login(int loginType) {
		// Posting to the main looper lets callers on any thread open the login screen on the main
		// thread.
		Handler mHandler = new Handler(Looper.getMainLooper());
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				GameSdk.openLoginActivity(AppActivity.instance, new CallbackListener<Bundle>() {
					@Override
					public void callback(int status, Bundle data) {
						switch (status) {
							case 0:
								userId = GameSdk.getLoginUid();
								// userId is set first, then the success report follows 200 ms
								// later on the main thread.
								Handler uiHandler = new Handler(Looper.getMainLooper());
							      uiHandler.postDelayed(new Runnable() {
									public void run() {
										AndroidAccount.doLoginCallback(1);
									}
								}, 200);
								
								break;
							
							// Cancel (18010) and other failures only log;
							// AndroidAccount.doLoginCallback is not called for them.
							case 18010:
								System.out.println("取消登录");
								break;
							default:
								System.out.println("登录失败");
						}
					}
				});

			}
		});
	}
	  
	/**
	 * Codes without an entry fall back to the number as text, for example translate(99) returns
	 * "99".
	 */
	public static String translate(int status) {
		switch (status) {
			case 18010:
				return "用户关闭登录界面";
			case 33:
				return "强制升级";
			case 34:
				return "升级失败，请稍后重试";
			case 32:
				return "开始普通安装";
			case 31:
				return "开始静默安装";
			case 35:
				return "升级完成，请重新初始化";
			case 36:
				return "努比亚游戏中心组件未安装";
			case 37:
				return "参数信息不完整";
			default:
				return String.valueOf(status);
		}
	}
}
