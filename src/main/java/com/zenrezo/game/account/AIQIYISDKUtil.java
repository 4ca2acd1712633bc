/*
 * Bridges game startup and exit to GameSingleSDKPlatform. initSdk registers gameId with the SDK
 * and only logs whether that worked, while clickExit lets the SDK run its exit flow and ends the
 * game through AndroidAccount.doExitGame when it succeeds.
 */
package com.zenrezo.game.account;

import android.app.Activity;
import android.content.Context;

import com.avos.avoscloud.LogUtil;
import com.iqiyigame.single.sdk.GameSingleSDKPlatform;
import com.iqiyigame.single.sdk.SDKExitCallback;
import com.iqiyigame.single.sdk.SDKInitListener;

public class AIQIYISDKUtil {

	
	private static final String TAG = "AIQIYISDKUtil";
	public static String gameId = "YOUR_IQIYI_GAME_ID" ;	// 用于接入爱奇艺SDK的游戏独有的ID

	
	/**
	 * 退出
	 */
	public static void clickExit(final Activity context){
		GameSingleSDKPlatform.getInstance().exitGame(context, new SDKExitCallback() {
			
			@Override
			public void onSuccess() {
					AndroidAccount.doExitGame(context);
			}
			
			// A failed exit does nothing, so the game keeps running.
			@Override
			public void onFail() {
					
			}
		});
	}
	
	/**
	 * 初始化
	 */
	public static  void initSdk(Context context){
		// The context must be an Activity, because the cast throws ClassCastException otherwise.
		GameSingleSDKPlatform.getInstance().initSDK((Activity) context, gameId, new SDKInitListener() {
			
			@Override
			public void onSuccess() {
				LogUtil.log.d(TAG,"init success");
			}
			
			@Override
			public void onFail(String message) {
				LogUtil.log.d(TAG,"init fail");
			}
		});
	}
	
}
