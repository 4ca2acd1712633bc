/*
 * Pays through the SDK with a parameter map that holds a fixed tools price and the product's id as
 * cpParams, and reports the result to MyIapUtil under channel code 30. A success is posted to the
 * main thread after 200 ms, with the current time in milliseconds as the order id. A failure
 * reports status 2 and logs an analytics event with the error code. A cancel reports status 3 and
 * logs its own event. startTimer, when called, reports a cancel on channel 27 after 5 seconds.
 * init must set the activity first.
 */
package com.zenrezo.game.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;
import cn.egame.terminal.sdk.log.EgameAgent;

import com.zenrezo.game.util.MyIapUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class DianXinPayUtil {
	private static final String TAG = "DianXinPayUtil";
	private static Activity mActivity = null;
	public static final boolean DEBUG = true;
	private static DianXinPayUtil mSharedInstance = null; 
	private static Timer mTimer = null;
	
	public static DianXinPayUtil getInstanse() {
		if (mSharedInstance == null) {
			mSharedInstance = new DianXinPayUtil();
		}
		return mSharedInstance;
	}
	
	/**
	 * Creates the Timer once; later calls purge cancelled tasks and then schedule one more
	 * 5-second task.
	 */
	public static void startTimer() {
		if (mTimer == null) {
			mTimer = new Timer();
		} else {
			mTimer.purge();
		}
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				MyIapUtil.callBuyIAPCallBack(27, 3);
			}
		};
		mTimer.schedule(task, 5000);
	}
	
	public void buyIAP(final int productType) {
		PayBaseInfo info = PayBaseUtil.getPayInfo(productType);
		// An unknown product type returns without opening the payment or reporting anything.
		if (info != null) {
			String productId = info.productId;
			final Handler handler = new Handler(Looper.getMainLooper());

			Map<String, String> paramsMap = new HashMap<String, String>();
			// Only the product id is taken from info; the price sent is this fixed string, not
			// info.price.
			paramsMap.put("toolsPrice", "0.01");
			paramsMap.put("cpParams", productId);
        
            EgamePayListener payListener = new EgamePayListener() {
                // 支付取消
                @Override
                public void payCancel(Map<String, String> arg0) {              	
                	System.out.println("支付取消");
                	// 30: Egame pay channel, 3: cancelled
                	MyIapUtil.callBuyIAPCallBack(30, 3);
               	 	EgameAgent.onEvent(mActivity, "payment cancelled");
                	}
                // 支付失败
                @Override
                public void payFailed(Map<String, String> arg0, int errorCode) {
                	MyIapUtil.callBuyIAPCallBack(30, 2);
                	// The error code travels as a string map, so errorCode 3 becomes
                	// {"errorInt":"3"}.
                	Map<String,String > errorInt = new HashMap<String, String>();
                	errorInt.put("errorInt", "" + errorCode);
                	 EgameAgent.onEvent(mActivity, "errorInt", errorInt);
                	System.out.println("支付失败errorInt" + errorCode +"errorInt" + errorInt);
                	}
                // 支付成功
                @Override
                public void paySuccess(Map<String, String> arg0) {
                	
                	System.out.println("支付成功");
					handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							 // None of the listener maps is read, so the current time in
							 // milliseconds stands in as the order id.
							 MyIapUtil.callBuyIAPSuccess(productType,30,
							         PayBaseUtil.makeBackJson(false,String.valueOf(System.currentTimeMillis()),null));
							 
						}
					}, 200);
					 EgameAgent.onEvent(mActivity, "payment success");
                	               	}
                };

        // 调用支付接口
			EgamePay.pay(mActivity, paramsMap, payListener);
		}
	}

	public void init(Activity activity) {
		mActivity = activity;
	}		

			
}
