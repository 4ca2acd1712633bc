/*
 * Runs one purchase through the SDK. Each buyIAP call makes a random 20-digit order id, arms a
 * 5-second timer, and initialises the SDK with the app key and secret. It then opens the payment
 * for the product's configured name, price and description. The init callback reads a JSON "code"
 * and cancels the timer before reporting: 1 reports success to MyIapUtil on the main thread, 0
 * reports failure (status 2), and 3 reports cancel (status 3). If no handled code arrives within 5
 * seconds, the timer reports a cancel instead. init must supply the activity first.
 */
package com.zenrezo.game.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.anzhi.djpay.sdk.AnzhidjPay;
import com.anzhi.djpay.sdk.inter.AnzhiDjCallback;
import com.anzhi.djpay.sdk.item.CPDJInfo;
import com.zenrezo.game.util.CommonUtil;
import com.zenrezo.game.util.MyIapUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class AnZhiPayUtil {
	private static AnZhiPayUtil mAnZhiPayUtill = null;
	public static final boolean DEBUG = false;
	private AnzhidjPay mAnzhiCenter;
	private static Activity mActivity = null;
	private static final String TAG = "AnZhiPayUtil";
	private static Timer mTimer = null;

	private static String Appkey = "YOUR_ANZHI_APP_KEY";
	private static String AppSecret = "YOUR_ANZHI_APP_SECRET";
	
	public static AnZhiPayUtil getInstanse() {
		if (mAnZhiPayUtill == null) {
			mAnZhiPayUtill = new AnZhiPayUtil();
		}
		return mAnZhiPayUtill;
	}
	
	/**
	 * Cancels any earlier timer, so only the latest purchase's timeout can fire. A cancelled Timer
	 * cannot be scheduled again, so a fresh one is built each time.
	 */
	public static void startTimer() {
		if (mTimer != null) {
			mTimer.cancel();
		}
		mTimer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				// 17: AnZhi pay channel, 3: cancelled
				MyIapUtil.callBuyIAPCallBack(17, 3);
			}
		};
		// After 5000 ms, channel 17 is told the purchase was cancelled, unless a callback has
		// cancelled the timer first.
		mTimer.schedule(task, 5000);
	}
	
	public void buyIAP(final int productType) {
		  System.out.println("xxxxxxx");
		 // This locally made id is the order reported on success; the callback's own info is read
		 // only for its code.
		 final String order = CommonUtil.getRandomNum(20);
		 startTimer();
		 final Handler handler = new Handler(Looper.getMainLooper());
		 CPDJInfo cpdj = new CPDJInfo();
			cpdj.setOpenOfficialLogin(false);// 官方账号系统开关
			cpdj.setAppKey(Appkey);
			cpdj.setSecret(AppSecret);
			cpdj.setChannel("AnZhi");
			mAnzhiCenter = AnzhidjPay.getInstance();
			System.out.println("支付初始化成功！！");
			mAnzhiCenter.azinitSDK(mActivity, cpdj,
					new AnzhiDjCallback() {
						public void onCallback(int type, String info) {
							try {
								JSONObject jsonObj = new JSONObject(info);
								int code = jsonObj.optInt("code");
								if (code == 1) {
									mTimer.cancel();
									System.out.println("支付成功");
									System.out.println("paycode" + code);
									// Success is delivered on the main looper after 200 ms, not on
									// the SDK's callback thread.
									handler.postDelayed(new Runnable() {
										
										@Override
										public void run() {
											 MyIapUtil.callBuyIAPSuccess(productType,17,
											         PayBaseUtil.makeBackJson(false,order,null));
											 
										}
									}, 200);
										
									} else if (code == 0) {
									  mTimer.cancel();
									  System.out.println("paycode" + code);
									  System.out.println("支付失败");
									  MyIapUtil.callBuyIAPCallBack(17,2);
									  
								} else if (code == 3) {
									mTimer.cancel();
									System.out.println("paycode" + code);
									System.out.println("支付取消");
									MyIapUtil.callBuyIAPCallBack(17, 3);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
			Log.d(TAG, TAG + "  buyIAP  productType=" + productType);
									// For an unknown product type the SDK has already been
									// initialised but no payment opens, so only the timer reports,
									// after 5 seconds.
									PayBaseInfo info = PayBaseUtil.getPayInfo(productType);
											if (info != null) {
												int price = info.price;
												String goodsName = info.goodsName;
												String goodsDes = info.goodsDes;
												mAnzhiCenter.pay(mActivity,  goodsName,  price,  goodsDes, goodsDes);
												System.out.println("1234");
									
											}  
	    }	

	public void init(Activity activity) {
		mActivity = activity;
	}
}
