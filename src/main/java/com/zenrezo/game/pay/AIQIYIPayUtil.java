/*
 * Starts a one-item payment through the game SDK's payment call and reports the result to
 * MyIapUtil under channel code 16. A success passes the product type and a result JSON built from
 * the SDK's order id; a failure passes status 2. init must run before buyIAP, because the activity
 * used for the payment and for debug toasts is held in a static field.
 */
package com.zenrezo.game.pay;

import android.app.Activity;

import com.zenrezo.game.util.MyIapUtil;
import com.zenrezo.game.util.ToastUtil;
import com.iqiyigame.single.sdk.GameSingleSDKPlatform;
import com.iqiyigame.single.sdk.SDKPayCallback;

public class AIQIYIPayUtil {
	private static final String TAG = "AIQIYIPayUtil";
	/**
	 * Static, so every instance shares the activity set by init; it stays null until init runs.
	 */
	private static Activity mActivity = null;
	public static boolean DEBUG = false;
	private static AIQIYIPayUtil mSharedInstance = null; 
	
	public static AIQIYIPayUtil getInstanse() {
		if (mSharedInstance == null) {
			mSharedInstance = new AIQIYIPayUtil();
		}
		return mSharedInstance;
	}

	private void showToast(final String text) {
		// Empty text is skipped, and toasts appear only when DEBUG is set.
		if (text.length() != 0) {
			if (DEBUG) {
				ToastUtil.showCenterToast(text, mActivity);
			}
		}
	}
	
	public void buyIAP(final int productType) {
		// A null info for an unknown product type makes buyIAP return without calling the SDK or
		// reporting anything.
		PayBaseInfo info = PayBaseUtil.getPayInfo(productType);
		if (info != null) {
			int price = info.price;
			if (DEBUG) {
				// In debug builds every purchase is charged 1 whatever the configured price is, so
				// a price of 600 becomes 1.
				price = 1;
			}
			GameSingleSDKPlatform.getInstance().payment(mActivity, price, "cp developer", new SDKPayCallback() {
				
				@Override
				public void onSuccess(final String orderId, int payType, final String goodsName) {
					String text = TAG + orderId + " 支付成功 : " + goodsName;
					showToast(text);
					// 16: iQiyi pay channel
					MyIapUtil.callBuyIAPSuccess(productType, 16, PayBaseUtil.makeBackJson(false, orderId, null));
				}
				
				@Override
				public void onFail(String message, String result) {
					String text = TAG + result;
					showToast(text);	
					MyIapUtil.callBuyIAPCallBack(16, 2);
				}
			});
		}
	}

	public void init(Activity activity) {
		mActivity = activity;
		
	}	
}
