/*
 * Ties login and payment together through the SDK, whose activity results arrive in
 * onActivityResult and are split by resultCode. A login result reports login failure for an empty
 * session, or success followed by the reward and game-start calls, after one second. In both cases
 * postToServer sets isLogin when Uid is non-empty, and buyIAP refuses with a toast until that flag
 * is set. buyIAP stores the product type in a static field, arms a 5-second timer that reports
 * cancel on channel 27, and opens the pay view. The later pay status then cancels the timer and
 * reports on that stored type.
 */
package com.zenrezo.game.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.douyu.gamesdk.act.bean.GameUser;
import com.android.douyu.gamesdk.act.bean.OrderInformation;
import com.android.douyu.gamesdk.act.bean.UserRoleUpgrade;
import com.android.douyu.gamesdk.act.platform.DouyuPlatform;
import com.zenrezo.game.account.AndroidAccount;
import com.zenrezo.game.util.CommonUtil;
import com.zenrezo.game.util.MyIapUtil;

import java.util.Timer;
import java.util.TimerTask;

public class DouYuPayUtil {
	private static final String TAG = "DouYuPayUtil";
	public static final boolean DEBUG = false;
	private static Activity mActivity;
	private static String session;
	private static boolean isLogin = false;
	/**
	 * Holds the product type between buyIAP and the pay result in onActivityResult. A second
	 * buyIAP before the first result replaces it.
	 */
	private static int mPayProductType ;
	private static DouYuPayUtil mSharedInstance = null;
	private static Timer mTimer = null;
	static int gameRoleLevel = 100;
	static String gameRoleName = "Role";
	/**
	 * Made once when the class loads and sent as the uid for reward, game start and the login
	 * check.
	 */
	static String Uid = CommonUtil.getRandomNum(20);
	
	public static void doReward() {
		UserRoleUpgrade userRoleUpgrade = new UserRoleUpgrade();
        userRoleUpgrade.setRoleLevel(String.valueOf(gameRoleLevel));
        userRoleUpgrade.setRoleName(gameRoleName);
        userRoleUpgrade.setUid(Uid);
        DouyuPlatform.doReward(userRoleUpgrade);
        
        System.out.println("doReward调用成功");
	}
	
	public static DouYuPayUtil getInstanse() {
		if (mSharedInstance == null) {
			mSharedInstance = new DouYuPayUtil();
		}
		return mSharedInstance;
	}
	
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "requestCode" + requestCode + "," + "resultCode " + resultCode + ",data:" + data);
		// PLAY_RESULT_CODE marks a pay result; the status string from the extras goes to
		// showPayStatusDialog.
		if(resultCode == DouyuPlatform.PLAY_RESULT_CODE){
			if(data != null){
				String status = data.getExtras().getString(DouyuPlatform.PLAY_RESULT_STATUS);
				showPayStatusDialog(status);
			}
		}else{
			// otherwise the result comes from the login page
			if (data != null) {
				 session = data.getExtras().getString("session");
				String timestamp = data.getExtras().getString("timestamp");
				// An empty session counts as login failure (0), and any other value, null
				// included, counts as success (1).
				if ("".equals(session)) {
					Handler handler = new Handler(Looper.getMainLooper());
					// Both login callbacks are posted to the main looper with a 1000 ms delay.
					handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							AndroidAccount.doLoginCallback(0);
						}
					}, 1000);
				} else {
					Handler handler = new Handler(Looper.getMainLooper());
					handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							AndroidAccount.doLoginCallback(1);
							doReward();
							startGame();

						}
					}, 1000);
				}
				// Runs for both login outcomes right away, before the delayed callbacks fire.
				postToServer(session);
			}
		}
	}
	
	private static void postToServer(String PostSession) {
		// isLogin is only ever set here and is never cleared in this class.
		if(!TextUtils.isEmpty(Uid)) {
			isLogin = true;
			// This also arms the timer, so channel 27 gets a cancel report 5 seconds after login
			// unless a pay result cancels it or a purchase replaces it first.
			startTimer();
		}
	}
	
	/**
	 * Cancels the pending timeout first so that it cannot also report. "0" then reports success,
	 * "1" failure (status 2) and "2" cancel (status 3). Other numbers report nothing, and
	 * non-numeric text throws NumberFormatException.
	 */
	private static void showPayStatusDialog(String status){
		mTimer.cancel();
		switch(Integer.parseInt(status)){
		case 0: System.out.println("支付成功");
		Handler handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				 // Reports the product saved by buyIAP, with the current time in milliseconds as
				 // the order id.
				 MyIapUtil.callBuyIAPSuccess(mPayProductType,27,
				         PayBaseUtil.makeBackJson(false,String.valueOf(System.currentTimeMillis()),null));
				 
			}
		}, 200);
				break;
		
		case 1:
		System.out.println("支付失败");
		MyIapUtil.callBuyIAPCallBack(27, 2);
		break;
		
		case 2:
		System.out.println("用户中途取消");
		MyIapUtil.callBuyIAPCallBack(27, 3);
		break;
		}
	}
	
	public static void startGame(){
		GameUser gameUser = new GameUser();
        gameUser.setUid(Uid);
        gameUser.setRoleName(gameRoleName);
        gameUser.setZoneID("10");
        gameUser.setRoleLevel(String.valueOf(gameRoleLevel));
        // The login time is in seconds: milliseconds divided by 1000, as a string.
        gameUser.setLoginTime(System.currentTimeMillis()/1000+"");
        DouyuPlatform.startGame(gameUser);
        System.out.println("startGame调用成功");
        
	}
	public static void startTimer() {
		// Cancels the previous timer and builds a new one, because a cancelled Timer cannot
		// schedule again.
		if (mTimer != null) {
			mTimer.cancel();
		}
		mTimer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				System.err.println(TAG + " startCountDown  end");
				// 27: Douyu pay channel, 3: cancelled
				MyIapUtil.callBuyIAPCallBack(27, 3);
			}
		};
		mTimer.schedule(task, 5000);
	}

	
	public void buyIAP(final int productType) {
		// When not logged in, only a toast is shown and nothing is reported to MyIapUtil.
		if (isLogin != true) {
			Toast.makeText(mActivity, "未登录", Toast.LENGTH_SHORT).show();

		} else {
			startTimer();
			mPayProductType = productType;
		// For an unknown product type the timer is already armed and the type stored, so the
		// timeout reports cancel after 5 seconds.
		PayBaseInfo info = PayBaseUtil.getPayInfo(mPayProductType);
		if (info != null) {
			String price = String.valueOf(info.price);
			String cporderid = CommonUtil.getRandomNum(20);
			String productId = info.productId;
			String goodsName = info.goodsName;
			String desc = info.goodsDes;
			String goodsDes = info.goodsDes;
			// The order is filled from the product info. The product id goes into zone id, uid and
			// role level, the price is sent as text (600 becomes "600"), and the random cporderid
			// travels as custom info.
			OrderInformation order = new OrderInformation();
			order.setPayMoney(price);
	        order.setRoleName(goodsName);
	        order.setZoneId(productId);
	        order.setUid(productId);
	        order.setGameGold("1");
	        order.setRoleLevel(productId);
	        order.setPaySubject(goodsName);
	        order.setPayBody(desc);
	        order.setCustomInfo(cporderid);
            DouyuPlatform.showPayView(mActivity, order);


			
		}
	  }
		}	

	
	public void init(Activity activity) {
		mActivity = activity;
	}
	
}
