/*
 * Forwards a purchase to the Platform SDK and maps its three callbacks onto MyIapUtil reports
 * tagged 31: success after a 200 ms delay, status 2 on failure and 3 on cancel. init must supply
 * the activity before buyIAP, since buyIAP passes the stored mActivity to the SDK. startTimer adds
 * a separate 5-second task that reports status 3.
 */
package com.zenrezo.game.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.zenrezo.game.util.CommonUtil;
import com.zenrezo.game.util.MyIapUtil;
import com.game.sdk.Platform;
import com.game.sdk.bean.Purchase;
import com.game.sdk.callback.PurchaseCallback;

import java.util.Timer;
import java.util.TimerTask;

public class GuaiMaoPayUtil {

	private static final String TAG = "DouYuPayUtil";
	public static final boolean DEBUG = false;

	private static GuaiMaoPayUtil mSharedInstance = null;

	private static Activity mActivity = null;

	private static Timer mTimer = null;

	public static GuaiMaoPayUtil getInstanse() {
		if (mSharedInstance == null) {
			mSharedInstance = new GuaiMaoPayUtil();
		}
		return mSharedInstance;
	}

	/**
	 * Reuses one Timer; purge only removes tasks already cancelled, so each call adds another
	 * one-shot task that reports (31, 3) after 5000 ms.
	 */
	static public void startTimer() {
		if (mTimer == null) {
			mTimer = new Timer();
		} else {
			mTimer.purge();
		}

		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				MyIapUtil.callBuyIAPCallBack(31, 3);
			}
		};
		mTimer.schedule(task, 5000);
	}

	public void buyIAP(final int productType) {
		PayBaseInfo mBaseInfo = PayBaseUtil.getPayInfo(productType);
		if (mBaseInfo == null) {
			return;
		}

		int price = mBaseInfo.price;
		String orderId = CommonUtil.getRandomNum(20);
		String productId = mBaseInfo.productId;
		String productName = mBaseInfo.goodsName;
		String productDesc = mBaseInfo.goodsDes;
		String serverId = mBaseInfo.goodsDes;

		Purchase purchase = new Purchase();
		// The product id goes into the role id field and the server id is fixed at "1".
		purchase.setCoins(price); // 设置金额
		purchase.setRoleid(productId);// 设置角色id
		purchase.setServerid("1"); // 设置服务器id
		purchase.setDeveloperInfo("developerinfo");// 设置开发者信息
		Platform.getInstance().purchase(mActivity, purchase, new PurchaseCallback() {

			@Override
			public void onSuccess(String userName, Purchase result) {

				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						// The order id sent back is the current time in milliseconds, read when
						// the delayed task runs rather than taken from the SDK result.
						MyIapUtil.callBuyIAPSuccess(productType, 31, PayBaseUtil.makeBackJson(false, String.valueOf(System.currentTimeMillis()), null));
					}

				}, 200);
			}

			@Override
			public void onFail(String content) {
				MyIapUtil.callBuyIAPCallBack(31, 2);
				System.out.println("支付失败原因" + content);
			}

			@Override
			public void onCancel() {
				System.out.println("支付退出");
				MyIapUtil.callBuyIAPCallBack(31, 3);
			}
		});
	}

	public void init(Activity activity) {
		mActivity = activity;
	}
}
