/*
 * Maps the game's product types 50001–50006 to six fixed SDK product ids, opens the SDK pay centre
 * for one of them, and turns the SDK's JSON reply back into a product type for MyIapUtil under
 * channel code 8. Both the live purchase callback and recoverOrder, which asks the SDK to
 * supplement earlier orders, go through handlePaySuccess. Its id-to-type table therefore has to
 * stay in step with the switch in buyIAP. A success is reported on the main thread 200 ms later
 * with the SDK order id. Other outcomes of a live purchase report status 2 and may show a toast.
 * initPay must set the activity before buying.
 */
package com.zenrezo.game.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zenrezo.game.util.MyIapUtil;
import com.zenrezo.game.util.ToastUtil;
import com.duoku.platform.single.DKPlatform;
import com.duoku.platform.single.callback.IDKSDKCallBack;
import com.duoku.platform.single.item.GamePropsInfo;

import org.json.JSONObject;

public class BaiDuPayUtil implements PayInterface {
	private static final String TAG = "BaiDuPayUtil";
	private static BaiDuPayUtil mBaiduPay = null;
	private static Activity mActivity = null;
	private static final String PAY_BD_PRO_ID1 = "13375";
	private static final String PAY_BD_PRO_ID2 = "13376";
	private static final String PAY_BD_PRO_ID3 = "13377";
	private static final String PAY_BD_PRO_ID4 = "13378";
	private static final String PAY_BD_PRO_ID5 = "13379";
	private static final String PAY_BD_PRO_ID6 = "13380";
	public static BaiDuPayUtil getInstanse() {
		if (mBaiduPay == null) {
			mBaiduPay = new BaiDuPayUtil();
		}
		return mBaiduPay;
	}
	/**
	 * Shared by every purchase. It reads function_status_code and reports exactly one outcome per
	 * response: a posted success when handled, otherwise a failure.
	 */
	IDKSDKCallBack RechargeCallback = new IDKSDKCallBack() {
		public void onResponse(String response) {
			Log.d(TAG, TAG + "  IDKSDKCallBack  response=" + response);
			String msg = null;
			boolean handled = false;
			try {
				JSONObject json = new JSONObject(response);
				int functionCode = json.getInt("function_status_code");
				// 3010 is the only status treated as paid. The product id and order id from the
				// reply decide which product is granted.
				if (functionCode == 3010) {				
					String bd_order_id = null;
					String bd_order_status = null;
					String bd_order_product_id = null;
					String bd_order_pay_channel = null;
					String bd_order_price = null;
					String bd_order_price_original = null;
					if (json.has("bd_order_id")) {
						bd_order_id = json.getString("bd_order_id");
					}
					if (json.has("bd_order_status")) {
						bd_order_status = json.getString("bd_order_status");
					}
					if (json.has("bd_order_product_id")) {
						bd_order_product_id = json.getString("bd_order_product_id");
					}
					if (json.has("bd_order_pay_channel")) {
						bd_order_pay_channel = json.getString("bd_order_pay_channel");
					}
					if (json.has("bd_order_price")) {
						bd_order_price = json.getString("bd_order_price");
					}
					if (json.has("bd_order_price_original")) {
						bd_order_price_original = json.getString("bd_order_price_original");
					}
					
					boolean handlePaySuccess = handlePaySuccess(bd_order_product_id, bd_order_id);
					if (handlePaySuccess) {
						handled = true;
					} else {
						// A paid order whose product id is not one of the six known ids is
						// reported as a failure, with a toast.
						msg = "商品信息错误";
					}
				} else if (functionCode == 3015) {//用户透传数据不合法
					msg = "用户透传数据不合法";
				} else if (functionCode == 3014) {//取消支付
					msg = "取消支付";
				} else if (functionCode == 3011) {//充值失败
					msg = "购买失败";
				} else if (functionCode == 3013) {
					msg = "购买出现异常";
				} else if (functionCode == 3012) {
					msg = "取消支付";
				} else {
					msg = "购买失败";
				}
			}catch(Exception e) {
				e.printStackTrace();
			}
			if(!handled)
			{
				// 8: Baidu pay channel, 2: failed
				MyIapUtil.callBuyIAPCallBack(8, 2);
				if (msg != null) {
					ToastUtil.showCenterToast(msg, mActivity);
				}
			}

			return;
		}
	};

	/**
	 * Returns false for an unknown product id, and the 50001 starting value only matters once an
	 * id has matched. For example, "13377" gives 50003 and posts a success for it. A null
	 * productId throws here, and both callers catch that.
	 */
	private boolean handlePaySuccess(String productId, final String orderId) {
		int productType = 50001;
		boolean b = true;
		if (productId.equals(PAY_BD_PRO_ID1)) {
			productType = 50001;
		} else if (productId.equals(PAY_BD_PRO_ID2)) {
			productType = 50002;
		} else if (productId.equals(PAY_BD_PRO_ID3)) {
			productType = 50003;
		} else if (productId.equals(PAY_BD_PRO_ID4)) {
			productType = 50004;
		} else if (productId.equals(PAY_BD_PRO_ID5)) {
			productType = 50005;
		} else if (productId.equals(PAY_BD_PRO_ID6)) {
			productType = 50006;
		} else {
			b = false;
		}
		if (b) {
			final int type = productType;
			Handler handler = new Handler(Looper.getMainLooper());
				// Posting to the main looper with a 200 ms delay moves the success report off the
				// SDK's callback thread.
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						MyIapUtil.callBuyIAPSuccess(type, 8, PayBaseUtil.makeBackJson(false, orderId, null));
					}
				}, 200);


			}
		return b;
	}

	@Override
	public void buyIAP(int productType) {
		Log.d(TAG, TAG + "  buyIAP  productType=" + productType);
		PayBaseInfo info = PayBaseUtil.getPayInfo(productType);
		if (info != null) {
			String product_id = null;
			switch (productType) {
			case 50001:
				product_id = PAY_BD_PRO_ID1;
				break;
			case 50002:
				product_id = PAY_BD_PRO_ID2;
				break;
			case 50003:
				product_id = PAY_BD_PRO_ID3;
				break;
			case 50004:
				product_id = PAY_BD_PRO_ID4;
				break;
			case 50005:
				product_id = PAY_BD_PRO_ID5;
				break;
			case 50006:
				product_id = PAY_BD_PRO_ID6;
				break;
			default:
				product_id = null;
				break;
			}
			// Product types outside 50001–50006 return silently, without opening the pay centre or
			// reporting anything.
			if (product_id == null) {
				return;
			}
			// Price and product type are passed as strings, so a price of 600 becomes "600".
			GamePropsInfo paramGamePropsInfo = new GamePropsInfo(product_id, String.valueOf(info.price), info.goodsName, String.valueOf(productType));
			paramGamePropsInfo.setThirdPay("qpfangshua");
			DKPlatform.getInstance().invokePayCenterActivity(mActivity, paramGamePropsInfo, null, null, null, null, RechargeCallback); // 充值
		}
	}

	public void initPay(Activity activity) {
		mActivity = activity;
	}
	
	/**
	 * Asks the SDK for orders to supplement. For function_code 2010 the product is granted through
	 * handlePaySuccess, the same way as a live purchase; any other code or a parse error reports
	 * nothing.
	 */
	public void recoverOrder() {
		DKPlatform.getInstance().invokeSupplementDKOrderStatus(mActivity, 
				new IDKSDKCallBack() {
				@Override
					public void onResponse(String response) {
					try {
						Log.d(TAG, TAG + "  invokeSupplementDKOrderStatus  response=" + response);
						JSONObject json = new JSONObject(response);
						int functionCode = json.getInt("function_code");
						// 2010: order supplement succeeded
						if(functionCode == 2010) {
							String bd_order_id = json.getString("bd_order_id");
							String orderMsg = json.getString("bd_order_product_id");
							String bd_order_price = json.getString("bd_order_price");
							handlePaySuccess(orderMsg, bd_order_id);
						}
						
					} catch(Exception e) {
						e.printStackTrace();
					}

				}
			});
	}

	

	
}
