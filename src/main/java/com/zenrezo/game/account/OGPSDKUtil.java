/*
 * Wraps OSDK login and a delayed purchase callback. initSdk registers the app. login signs in with
 * the last token received and keeps the new one. startTimer schedules a one-off MyIapUtil
 * callback. TOKEN and mTimer are private static state shared by all calls, and the lifecycle hooks
 * do nothing.
 */
package com.zenrezo.game.account;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.zenrezo.game.util.MyIapUtil;
import com.c2engine.ogpsdk.OSDK;
import com.c2engine.ogpsdk.callback.LoginCallback;
import com.c2engine.ogpsdk.entity.UserInfo;

import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.cpp.AppActivity;

public class OGPSDKUtil {
	public static String userId = "0";
	
	public static final String RSAKey = "";
	private static String TOKEN = "";
	private static Timer mTimer = null;
	
	public static void initSdk(Activity context) {
		Handler mHandler = new Handler(Looper.getMainLooper());
		// Initialises with AppActivity.instance rather than the context argument.
		OSDK.getInstance().init(AppActivity.instance, "1","YOUR_OGP_APP_KEY" );
	}
	
	public static void login(int loginType) {
		// TOKEN is empty on the first call and afterwards holds the token from the previous login
		// result.
		OSDK.getInstance().tologin(TOKEN, new LoginCallback() {
			  @Override
			  public void loginResult(UserInfo userInfo) {
				  System.out.println("OGP---登录信息--" + userInfo.toString());
				  // The token is stored whatever the login state; only state 0 copies it into
				  // userId and reports success, and other states report nothing.
				  TOKEN = userInfo.getToken();
				  System.out.println("OGP---登录状态--" + userInfo.getLoginState());
			      if(userInfo.getLoginState() == 0){	    	  
					  System.out.println("OGP--用户登录成功");
					  userId = userInfo.getToken();
					  AndroidAccount.doLoginCallback(1);
			      }
			  }
		});
	}
	
	public static void onStop() {
	}
	
	public static void onPause() {
	}
	
	public static void onResume(){
		
	}
	
	public static void onDestroy() {
	}
	
	
	public static void startTimer() {
	    // One Timer is created lazily and reused; purge only removes cancelled tasks, so a task
	    // scheduled earlier still runs.
	    if (mTimer == null) {
	        mTimer = new Timer();
	    } else {
	        mTimer.purge();
	    }
	    TimerTask task = new TimerTask() {
	        public void run() {
	        	MyIapUtil.callBuyIAPCallBack(9, 3);

	        }
	    };
	    // Runs once, 5000 ms after the call, on the Timer's own thread rather than the main
	    // thread.
	    mTimer.schedule(task, 5000);
	}

}
