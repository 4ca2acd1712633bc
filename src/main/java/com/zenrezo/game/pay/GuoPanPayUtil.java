/*
 * Sends a purchase to the GPApi payment SDK and turns its result code into MyIapUtil reports
 * tagged 28. buyIAP records the product type in the static mPayProductType, starts a 5-second
 * timer, fills a GPSDKGamePayment from the pay table and hands it to buy. showPayResult later
 * reads the stored type to report success. init must set the activity first. Only result code 0,
 * code 4 and unlisted codes send a report; the other listed codes just print.
 */
package com.zenrezo.game.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.zenrezo.game.util.CommonUtil;
import com.zenrezo.game.util.MyIapUtil;
import com.flamingo.sdk.access.GPApiFactory;
import com.flamingo.sdk.access.GPPayResult;
import com.flamingo.sdk.access.GPSDKGamePayment;
import com.flamingo.sdk.access.IGPPayObsv;

import java.util.Timer;
import java.util.TimerTask;

public class GuoPanPayUtil {

	private static final String TAG = "GuoPanPayUtil";
	public static final boolean DEBUG = false;

	private static GuoPanPayUtil mSharedInstance = null;

	private static Activity mActivity = null;
	private static Timer mTimer = null;
	private static int mPayProductType = 0;

	public static GuoPanPayUtil getInstanse() {
		if (mSharedInstance == null) {
			mSharedInstance = new GuoPanPayUtil();
		}
		return mSharedInstance;
	}

	/**
	 * Each call adds a one-shot task that reports (28, 3) after 5000 ms; purge only drops tasks
	 * already cancelled, so pending ones still fire.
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
				MyIapUtil.callBuyIAPCallBack(28, 3);
			}
		};
		mTimer.schedule(task, 5000);
	}

	public void buyIAP(int productType) {
		mPayProductType = productType;
		// The timer starts before the table lookup, so its report is scheduled even when the type
		// has no pay info and nothing is bought.
		GuoPanPayUtil.startTimer();

		PayBaseInfo mBaseInfo = PayBaseUtil.getPayInfo(mPayProductType);
		if (mBaseInfo == null) {
			return;
		}

		// The integer table price widens to float, so for example 6 becomes 6.0.
		float price = mBaseInfo.price;
		String orderId = CommonUtil.getRandomNum(20);
		String productId = mBaseInfo.productId;
		String productName = mBaseInfo.goodsName;
		String productDesc = mBaseInfo.goodsDes;
		String cpInfo = mBaseInfo.goodsDes;

		GPSDKGamePayment gamePayment = new GPSDKGamePayment();
		gamePayment.mItemName = productName; // 商品名称
		gamePayment.mPaymentDes = productDesc; // 商品描述
		gamePayment.mItemPrice = price; // 商品价格
		gamePayment.mCurrentActivity = mActivity; // 当前Activity
		gamePayment.mSerialNumber = orderId; // 交易序列号
		gamePayment.mItemId = productId; // 商品Id
		gamePayment.mReserved = cpInfo; // 自定义的保留数据
		GPApiFactory.getGPApi().buy(gamePayment, new IGPPayObsv() {
			@Override
			public void onPayFinish(GPPayResult payResult) {
				// A null result sends no report of its own.
				if (payResult != null) {
					GuoPanPayUtil.this.showPayResult(payResult);
				}
			}
		});
	}

	public void init(Activity activity) {
		mActivity = activity;
	}

	void showPayResult(GPPayResult result) {
		switch (result.mErrCode) {
			case 0:
				System.out.println("支付回调:购买成功");
				// 稍作延迟后再通知购买成功
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						// mPayProductType is read when this runs, 200 ms later, so it reports
						// whatever type the latest buyIAP stored.
						MyIapUtil.callBuyIAPSuccess(mPayProductType, 28, PayBaseUtil.makeBackJson(false, String.valueOf(System.currentTimeMillis()), null));
					}

				}, 200);

				break;
			case -1:
				System.out.println("支付回调:无登陆");
				break;
			case 4:
				System.out.println("支付回调:用户取消");

				MyIapUtil.callBuyIAPCallBack(28, 3);
				break;

			case 5:
				System.out.println("支付回调:服务器错误");
				break;
			case -2:
				System.out.println("支付回调:参数错误");
				break;
			case 1:
				System.out.println("支付回调:用户被限制");
				break;
			case 3:
				System.out.println("支付回调:该订单已经完成");
				break;

			case 9:
				System.out.println("支付回调:登录态失效");
				break;
			case 6:
				System.out.println("支付回调:后台正在轮循购买");
				break;
			case 7:
				System.out.println("支付回调:后台购买成功");
				break;
			case 8:
				System.out.println("支付回调:后台购买超时");
				break;
			case 2:
				System.out.println("支付回调:余额不足");
				break;
			case 1000:
				System.out.println("支付回调:其他错误");
				break;

			// Only codes outside the listed cases report failure with status 2; listed codes other
			// than 0 and 4 report nothing.
			default:
				System.out.println("支付回调:未知错误 " + result.toString());
				MyIapUtil.callBuyIAPCallBack(28, 2);
				break;
		}
	}
}
