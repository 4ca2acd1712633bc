/*
 * Bridges the game's in-app purchases to the SingleOperateCenter recharge SDK and reports results
 * back through MyIapUtil with the tag 7. init stores the activity, builds the SDK config and
 * registers a listener. buyIAP looks up price and name for a product type, remembers the type in
 * mProductType and starts a recharge. The listener later reads that type to report success or
 * failure. init must run before buyIAP, and onDestroy clears the SDK handle.
 */
package com.zenrezo.game.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import cn.m4399.operate.OperateCenterConfig;
import cn.m4399.operate.SingleOperateCenter;
import cn.m4399.recharge.RechargeOrder;

import com.zenrezo.game.util.MyIapUtil;
import com.zenrezo.game.util.ToastUtil;

import java.util.List;

import org.cocos2dx.cpp.AppActivity;

public class Game4399PayUtil implements PayInterface {

	private static final String TAG = "Game4399PayUtil";
	/**
	 * When true, toasts are shown and every purchase is charged at 1 instead of the table price.
	 */
	public static boolean DEBUG = false;
	protected static Activity mActivity = null;
	private static Game4399PayUtil sharedInstance = null;

	SingleOperateCenter mOpeCenter;

	/**
	 * Product type of the purchase in flight, where 0 means none; buyIAP sets it and the listener
	 * resets it to 0 once the outcome is reported.
	 */
	int mProductType = 0;

	public static void JNI_IntentActivity() {

		// Runs on the main looper because it shows a toast and starts activities, and mActivity
		// must already have been set by init.
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				boolean isAFind = false;
				// isAvilible用来判断手机上是否安装4399游戏盒
				isAFind = isAvilible(AppActivity.instance, "com.m4399.gamecenter");
				if (isAFind) {
					Intent intent = new Intent("android.intent.action.VIEW",
							Uri.parse("m4399://activityDetail?id=3750&url=http%3a%2f%2fhuodong3.4399.com%2fcomm%2fsysign%2fblack.php%3fhdid%3d181"));
					mActivity.startActivity(intent);
				} else {
					Toast.makeText(mActivity, "您未安装4399游戏盒\n正在跳转下载链接", Toast.LENGTH_SHORT).show();
					// Waits 1500 ms so the toast is visible before the download page is opened.
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							Intent intent = new Intent("android.intent.action.VIEW",
									Uri.parse("http://app.4399.cn/app-wap-qd-4399hd.html"));
							mActivity.startActivity(intent);
						}
					}, 1500);
				}
			}
		});

		System.out.println("Game4399PayUtil---->JNI_IntentActivity");
	}

	public static Game4399PayUtil getInstanse() {
		if (sharedInstance == null) {
			sharedInstance = new Game4399PayUtil();
		}
		return sharedInstance;
	}

	public static boolean isAvilible(Context context, String packageName) {
		// Scans every installed package with a case-insensitive name match and returns false when
		// none matches.
		List<PackageInfo> pinfo = AppActivity.instance.getPackageManager().getInstalledPackages(0);
		for (int i = 0; i < pinfo.size(); i++) {
			if (pinfo.get(i).packageName.equalsIgnoreCase(packageName)) {
				return true;
			}
		}
		return false;
	}

	private void showSDKVersion() {
		String sdkVersion = "Game4399PayUtil" + SingleOperateCenter.getVersion();
		showToast(sdkVersion);
		Log.d(TAG, sdkVersion);
	}

	private void showToast(String text) {
		// Empty text is skipped, and nothing shows unless DEBUG is on, so these toasts only appear
		// in debug runs.
		if (text.length() == 0) {
			return;
		}
		if (DEBUG) {
			ToastUtil.showCenterToast(text, mActivity);
		}
	}

	@Override
	public void buyIAP(int type) {
		PayBaseInfo mBaseInfo = PayBaseUtil.getPayInfo(type);
		if (mBaseInfo == null) {
			return;
		}
		mProductType = type;

		int mPrice = mBaseInfo.price;
		// For example, a table price of 30 is sent as "30", or as "1" when DEBUG is true.
		String price = String.valueOf(DEBUG ? 1 : mPrice);
		String goodsName = mBaseInfo.goodsName;

		String msg = "Game4399PayUtil start pay price " + price + " goodsName " + goodsName;
		showToast(msg);
		Log.d(TAG, msg);

		// mOpeCenter is null before init and after onDestroy; the outcome arrives later through
		// the listener registered in init.
		mOpeCenter.recharge(mActivity, price, goodsName);
	}

	public void init(Activity activity) {
		mActivity = activity;
		showSDKVersion();

		mOpeCenter = SingleOperateCenter.getInstance();

		new OperateCenterConfig.Builder(AppActivity.instance)
				.setDebugEnabled(DEBUG)
				.setOrientation(1)
				.setSupportExcess(false)
				.setGameKey("YOUR_GAME_KEY")
				.setGameName("贪婪洞窟")
				.build();

		SingleOperateCenter.SingleRechargeListener rechargeListener = new SingleOperateCenter.SingleRechargeListener() {

			public boolean notifyDeliverGoods(boolean delivered, RechargeOrder order) {
				if (delivered) {
					String msg = "Game4399PayUtil单机充值发放物品, [" + order + "], 您花费 " + order.getJe() + "元， 购买了 " + order.getGoods();
					Log.d(TAG, msg);
					showToast(msg);
					String orderId = order.getOrderId();
					// For example, after buyIAP(5) a delivery fires callBuyIAPSuccess(5, 7, ...)
					// and clears the type, so a second delivery with no new buyIAP falls to the
					// else branch and reports status 2.
					if (mProductType != 0) {
						MyIapUtil.callBuyIAPSuccess(mProductType, 7, PayBaseUtil.makeBackJson(false, orderId, null));
						mProductType = 0;
					} else {
						MyIapUtil.callBuyIAPCallBack(7, 2);
					}
					return true;
				} else {
					mProductType = 0;
					String msg = "单机充值查询到的订单状态不正常，建议不要发放物品";
					Log.d(TAG, msg);
					showToast(msg);
					MyIapUtil.callBuyIAPCallBack(7, 2);
				}
				return false;
			}

			public void onRechargeFinished(boolean successful, String message) {
				String msg = "Pay: [" + successful + ", " + message + "]";
				Log.d(TAG, msg);
				showToast(msg);
				// Only failures are reported here; a successful purchase is reported by
				// notifyDeliverGoods.
				if (!successful) {
					MyIapUtil.callBuyIAPCallBack(7, 2);
				}
			}
		};

		mOpeCenter.init(AppActivity.instance, rechargeListener);
	}

	public void onDestroy() {
		mOpeCenter.destroy();
		mOpeCenter = null;
	}
}
