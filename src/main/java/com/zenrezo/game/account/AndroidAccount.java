/*
 * Static bridge between the game's native code and platform account services. Each JNI_ method
 * picks its behaviour from CaveConfig's target and channel: GLOBAL builds go to the
 * GooglePlayGames singleton, and CN builds get fixed values. Results that arrive later go back
 * through the do*Callback methods, which post the matching native call onto the GL thread.
 * doExitGame tears the app down in a fixed order.
 */
package com.zenrezo.game.account;

import android.app.Activity;

import com.zenrezo.game.util.CommonUtil;

import org.cocos2dx.cpp.CaveConfig;
import org.cocos2dx.cpp.CaveConfig.CaveChannel;
import org.cocos2dx.cpp.CaveConfig.CaveTarget;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class AndroidAccount {
	
	public static void JNI_isAuthorized() {
		if (CaveConfig.CAVE_TARGET == CaveTarget.GLOBAL) {
			
		} else if (CaveConfig.CAVE_TARGET == CaveTarget.CN) {
			if (CaveConfig.CAVE_CHANNEL == CaveChannel.CHANNEL_QIANBAO) {

			} else if (CaveConfig.CAVE_CHANNEL == CaveChannel.CHANNEL_TENCENT) {
			
			} else if (CaveConfig.CAVE_CHANNEL == CaveChannel.CHANNEL_BAIDU) {
				
			} else if (CaveConfig.CAVE_CHANNEL == CaveChannel.CHANNEL_TENCENTCARNIVAL) {
				
			}
		}
	}

	public static String JNI_checkAccountLogin() {
		// Default of "1" means logged in for any non-GLOBAL target and for CN channels not matched
		// below, such as CHANNEL_TENCENTCARNIVAL.
		String loginFlag = "1";
		if (CaveConfig.CAVE_TARGET == CaveTarget.GLOBAL) {
			// Reports "1" only while the Google API client is connected, otherwise "0".
			loginFlag = GooglePlayGames.getInstance().checkGPLogin();
		} else if (CaveConfig.CAVE_TARGET == CaveTarget.CN) {
			if (CaveConfig.CAVE_CHANNEL == CaveChannel.CHANNEL_QIANBAO) {
				loginFlag = "1";
			} else if (CaveConfig.CAVE_CHANNEL == CaveChannel.CHANNEL_TAPTAP) {
				loginFlag = "1";
			} else if (CaveConfig.CAVE_CHANNEL == CaveChannel.CHANNEL_TENCENT) {
				loginFlag = "1";
			} else if (CaveConfig.CAVE_CHANNEL == CaveChannel.CHANNEL_4399) {
				loginFlag = "1";
			} else if (CaveConfig.CAVE_CHANNEL == CaveChannel.CHANNEL_BAIDU) {
				loginFlag = "1";
			}else if (CaveConfig.CAVE_CHANNEL == CaveChannel.CHANNEL_TENCENTCARNIVAL) {

			}
		}
		
		return loginFlag;
	}
	
	public static String JNI_getPlayerID() {
		// Non-GLOBAL builds always get "0". GLOBAL gives "" when there is no current player or the
		// lookup throws.
		String playerId = "0";
		if (CaveConfig.CAVE_TARGET == CaveTarget.GLOBAL) {
			playerId = GooglePlayGames.getInstance().getPlayerID();
		} else if (CaveConfig.CAVE_TARGET == CaveTarget.CN) {
		}
		return playerId;
	}
	
	public static String JNI_getDisplayName(){
		String displayName = "0";
		if (CaveConfig.CAVE_TARGET == CaveTarget.GLOBAL) {
			displayName = GooglePlayGames.getInstance().getDisplayName();
		} else if (CaveConfig.CAVE_TARGET == CaveTarget.CN) {
		}
		return displayName;
	}
	
	public static void JNI_doConnect(final int serverId) {
		if (CaveConfig.CAVE_TARGET == CaveTarget.GLOBAL) {
			
			// Only starts sign-in; the result arrives later through doLoginCallback as 1 or 0, not
			// as a return value.
			GooglePlayGames.getInstance().userDoConnect();
			
		} else if (CaveConfig.CAVE_TARGET == CaveTarget.CN) {
		}
	}
	
	public static void JNI_doSwitchAccount() {
	}

	public static void JNI_doSignOut() {
		if (CaveConfig.CAVE_TARGET == CaveTarget.GLOBAL) {
			
			// Does nothing unless the client is connected, and sends no callback either way.
			GooglePlayGames.getInstance().userDoSignOut();
			
		} else if (CaveConfig.CAVE_TARGET == CaveTarget.CN) {
			
		}
	}
	
	/**
	 * queueEvent runs the Runnable on the GLSurfaceView renderer thread, so the native callback
	 * runs there rather than on the caller's thread. The parameters are final so the anonymous
	 * Runnable can capture them.
	 */
	public static void doAuthCallback( final int loginFlag, final int userType) {
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
			@Override
			public void run() {
				authCallback(loginFlag, userType);
			}
		});
	}

 	public static void doAdultConfirmationCallback( final int status) {

	}
	
	public static void doLoginCallback(final int loginFlag) {
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
			@Override
			public void run() {
				loginCallback(loginFlag);
			}
		});
	}
	
	public static void doSwitchAccountCallback(final int loginFlag) {
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
			@Override
			public void run() {
				switchAccountCallback(loginFlag);
			}
		});
	}
	
	/**
	 * Order matters: finish the activity, let the shared exit hook run, then kill the process so
	 * no native state outlives the exit.
	 */
	public static void doExitGame(Activity activity) {
		activity.finish();
		CommonUtil.exitGame();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	/**
	 * These methods are implemented in the loaded native library; calling one before that library
	 * is loaded throws UnsatisfiedLinkError.
	 */
	public static native void loginCallback(int loginFlag);
	public static native void switchAccountCallback(int loginFlag);
	public static native void authCallback(int loginFlag, int userType );
	public static native void returnToMainscene();
	public static native void returnToGamescene();
	public static native void qikSwitchAcount();

	public static native int getCurrentTencentChannel();
 	public static native void tencentSwitchAcount(final int channel);
	public static native void yueyouSwitchAcount( );
	public static native void showNgasdkUI( );

	public static native int getCurrentHeroLevel();

}
