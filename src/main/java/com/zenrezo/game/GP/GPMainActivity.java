/*
 * Runs Google Play in-app billing through IabHelper for six crystal SKUs on behalf of native game
 * code. init sets up the helper and, if setup succeeds, queries inventory and consumes any owned
 * SKUs, reporting them as restored orders. A purchase request maps a product type to a SKU and pay
 * code and queries inventory on the main thread. It then consumes leftovers, and payJudge starts
 * the purchase flow only if setup succeeded, the query did not fail and the requested SKU is not
 * still owned. Results and status codes go back through GPpay native calls queued on the GL
 * thread.
 */
package com.zenrezo.game.GP;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Inventory;
import com.example.android.trivialdrivesample.util.Purchase;
import com.tendcloud.appcpa.TalkingDataAppCpa;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.cpp.CaveConfig;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;

public class GPMainActivity extends Activity {


	public static final int HANDLER_GP_TIMELINE = 1211;


	public static final int HANDLER_TEST = 1;
	static final String TAG = "GPMainActivity TAG";
	private static GPMainActivity instance = null;
	private static Context mContext = null;
	/**
	 * Sent as the payType argument of every native callback from this class.
	 */
	private static final int payType=2;
	/**
	 * SKU_GAS and SKU_PayCallId describe the purchase in progress; buyGPIAP sets them, and a later
	 * request overwrites them before earlier callbacks read them.
	 */
	static String SKU_GAS = "0";
	static int SKU_PayCallId=0;
	public static int  RC_REQUEST = 10001;
	private static String kTransction = "transactionIndetifier";
	private static String kReceiveData = "receiveData";
	private static String kPlatformRestore ="platformRestore";
	private static String RECOVERY = "recoveryOrders";
	/**
	 * Index i holds product type i+1 and pay code 50001+i; getSkuID applies the same mapping by
	 * SKU name.
	 */
	static String[] sku_arry = new String[]{"iap_crystals_6","iap_crystals_18","iap_crystals_30","iap_crystals_68","iap_crystals_128","iap_crystals_328"};
	/**
	 * Set when an inventory query fails and cleared when a batch consume finishes; while set,
	 * payJudge reports status 7 instead of launching a purchase.
	 */
	private Boolean exceptionOrder = false;
	/**
	 * Cleared when helper setup fails, which makes payJudge report status 8.
	 */
	private Boolean isLogin = true;
	/**
	 * Owned purchases found by the payment-time query; each entry is removed once its consume
	 * succeeds, so the entries left are SKUs still owned.
	 */
	private List<Purchase> productIDList = new ArrayList<Purchase>();


	/**
	 * Returns the instance registered by init, or else a directly constructed one whose mHelper is
	 * null.
	 */
	public static GPMainActivity getInstance() {
		if (instance == null) {
			instance = new GPMainActivity();
		}
		return instance;
	}

	// The helper object
	IabHelper mHelper;
	int mTank;
	boolean mIsPremium = false;
	/**
	 * Must run before any purchase request, because the listeners and payJudge use mHelper and
	 * cast mContext to Activity.
	 */
	public void init(Context context) {
		mContext = context;
		instance = this;

		// Create the helper, passing it our context and the public key to verify signatures with
		String base64EncodedPublicKey = "";
		mHelper = new IabHelper(context, base64EncodedPublicKey);

		// enable debug logging (for a production application, you should set this to false).
		mHelper.enableDebugLogging(false);

		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) {
					isLogin = false;
					// Oh noes, there was a problem.
					return;
				}
				// IAB is fully set up. Now, let's get an inventory of stuff we own.
				mHelper.queryInventoryAsync(mGotInventoryListener);
			}
		});
	}

	//Buy product
	public void buyGPIAP( Context context, int productType) {
		// Product types outside 1 to 6 match no case, so nothing is bought and nothing is
		// reported.
		switch (productType) {
			case 1:
				try {

					SKU_PayCallId=50001;

					// For example, product type 3 selects sku_arry[2], "iap_crystals_30", with pay
					// code 50003.
					SKU_GAS=sku_arry[0];
					getPrice(false);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				break;
			case 2:
				try {
					SKU_PayCallId=50002;
					SKU_GAS=sku_arry[1];
					getPrice(false);
				} catch (Exception e1) {
					e1.printStackTrace();

				}
				break;
			case 3:
				try {
					SKU_PayCallId = 50003;
					SKU_GAS= sku_arry[2];
					getPrice(false);

				} catch (Exception e1) {
					e1.printStackTrace();

				}
				break;
			case 4:
				try {
					SKU_PayCallId = 50004;

					SKU_GAS = sku_arry[3];
					getPrice(false);
				} catch (Exception e1) {
					e1.printStackTrace();

				}
				break;
			case 5:
				try {
					SKU_PayCallId = 50005;
					SKU_GAS= sku_arry[4];
					getPrice(false);
				} catch (Exception e1) {
					e1.printStackTrace();

				}
				break;

			case 6:
				try {
					SKU_PayCallId = 50006;
					SKU_GAS= sku_arry[5];
					getPrice(false);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

		}

	}

	/**
	 * Startup restore path: consumes every owned SKU and reports each success as a restored order,
	 * with no purchase flow afterwards.
	 */
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			Log.d(TAG, "Query inventory finished.");

			if (!result.isFailure()) {
				List<Purchase> productList = new ArrayList<Purchase>();
				for (int i = 0; i < sku_arry.length; ++i) {
					if (inventory.hasPurchase(sku_arry[i])) {
						productList.add(inventory.getPurchase(sku_arry[i]));
					}
				}
				mHelper.consumeAsync(productList, mFinishedListener);
			}else {
				exceptionOrder = true;
			}
		}

	};

	/**
	 * Payment-time query: rebuilds productIDList from the owned SKUs, then consumes them, and
	 * paymFinishedListener decides whether to buy.
	 */
	IabHelper.QueryInventoryFinishedListener paymGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			if (!result.isFailure()) {
				productIDList.clear();
				for (int i = 0; i < sku_arry.length; i++) {
					if (inventory.hasPurchase(sku_arry[i])) {
						productIDList.add(inventory.getPurchase(sku_arry[i]));
					}
				}
				mHelper.consumeAsync(productIDList, paymFinishedListener);
			} else {
				exceptionOrder = true;
				// A failed query still reaches payJudge, which sees exceptionOrder and reports
				// status 7.
				payJudge();
			}
		}
	};
	IabHelper.OnConsumeMultiFinishedListener paymFinishedListener = new IabHelper.OnConsumeMultiFinishedListener() {
		public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results) {
			if (mHelper != null) {
				exceptionOrder = false;
				// results and purchases are matched by index.
				for(int i=0; i<results.size(); i++) {
					if (results.get(i).isSuccess()) {
						handleOrderID(getSkuID(purchases.get(i).getSku()), purchases.get(i), true);
						for(int j=0; j<productIDList.size(); j++) {
							if (productIDList.get(j).getSku().equals(purchases.get(i).getSku()))
							{
								// Breaking right after the removal keeps index j valid and removes
								// only the first match.
								productIDList.remove(j);
								break;
							}
						}
					}
				}
				// Both branches continue to payJudge once consumption ends.
				payJudge();
			}
			else
			{
				payJudge();
			}
		}
	};

	/**
	 * A failure reports status 2; a success is consumed only when its SKU equals SKU_GAS, so any
	 * other SKU gets no callback.
	 */
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
			public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
	        	if (result.isFailure()){
					setBuyIAPCallBack(payType,2);
	            }else{
	            	if (purchase.getSku().equals(SKU_GAS)){
	            		mHelper.consumeAsync(purchase, mConsumeFinishedListener);
	                }
	            }
			}
		};
	IabHelper.OnConsumeMultiFinishedListener mFinishedListener = new IabHelper.OnConsumeMultiFinishedListener() {
		public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results) {
			// if we were disposed of in the meantime, quit.
			if (mHelper != null)
			{
				exceptionOrder = false;
				for(int i=0; i<results.size(); i++) {
					if (results.get(i).isSuccess()) {
						handleOrderID(getSkuID(purchases.get(i).getSku()), purchases.get(i), true);
					}
				}
			}
		}
	};

	/**
	 * A success is reported with SKU_PayCallId instead of a code derived from the SKU. A failure
	 * queues another consume with this same listener and reports status 2.
	 */
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
			public void onConsumeFinished(Purchase purchase, IabResult result) {
	        	if (result.isSuccess()){

					exceptionOrder = false;
					handleOrderID(SKU_PayCallId, purchase, false);
	            }else{
	            	mHelper.consumeAsync(purchase, mConsumeFinishedListener);
					setBuyIAPCallBack(payType,2);
	            }
			}
		};

	/**
	 * The restore flag is not used; the inventory query is posted to the main looper.
	 */
	private void getPrice(boolean restore) {
		Handler handlerGoods = new Handler(Looper.getMainLooper());
		handlerGoods.post(new Runnable() {
			public void run() {
				mHelper.queryInventoryAsync(paymGotInventoryListener);
			}
		});
	}

	/**
	 * Runs on the GL thread via queueEvent. A known pay code sends the receipt to native code and
	 * sets a price, for example 50004 gives 6800; pay code 0 from getSkuID triggers neither.
	 */
	private void handleOrderID(final int paycode, final Purchase purchase, final Boolean restore) {
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
			@Override
			public void run() {
				String ktUserId = Cocos2dxHelper.getStringForKey("KEY_KT_USER_ID", "");
				String currencyType = "CNY";
				int price = 0;
				String payNowType = "GooglePlay";

				String transactionId = purchase.getOrderId();
				switch (paycode){
					case 50001:
						GPpay.buyIAPSuccess(paycode, payType,makeReceiveData(purchase,restore) );
						price = 600;
						break;
					case 50002:
						GPpay.buyIAPSuccess(paycode, payType,makeReceiveData(purchase,restore) );
						price = 1800;
						break;
					case 50003:
						GPpay.buyIAPSuccess(paycode, payType,makeReceiveData(purchase,restore) );
						price = 3000;
						break;
					case 50004:
						GPpay.buyIAPSuccess(paycode, payType,makeReceiveData(purchase,restore) );
						price = 6800;
						break;
					case 50005:
						GPpay.buyIAPSuccess(paycode, payType,makeReceiveData(purchase,restore) );
						price = 12800;
						break;
					case 50006:
						GPpay.buyIAPSuccess(paycode, payType,makeReceiveData(purchase,restore) );
						price = 32800;
						break;
					default:
						break;
				}

				// Tracking happens only for a known pay code and only when the build target is
				// GLOBAL.
				if (price != 0) {
					if (CaveConfig.CAVE_TARGET == CaveConfig.CaveTarget.GLOBAL) {
						TalkingDataAppCpa.onPay(ktUserId, transactionId, price, currencyType, payNowType);
					}
				}
			}
		});

	};
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    
		// A true result means the helper owned this request code. Cancel reports status 3 and
		// RESULT_FIRST_USER reports status 2, while RESULT_OK leaves the result to
		// mPurchaseFinishedListener.
		if (mHelper.handleActivityResult(requestCode, resultCode, data)) {
			if (resultCode== Activity.RESULT_CANCELED) {
				setBuyIAPCallBack(payType,3);
			}else if (resultCode== Activity.RESULT_OK) {
				// success is reported through mPurchaseFinishedListener
			}else if (resultCode== Activity.RESULT_FIRST_USER) {
				setBuyIAPCallBack(payType,2);
			}
	    } 
	    else {
	        super.onActivityResult(requestCode, resultCode, data);
	    }
	}

	@Override
	public void onDestroy() {
		// Nulling mHelper is what the consume listeners check to detect disposal.
		if (mHelper != null) mHelper.dispose();
		mHelper = null;
		
	}

	public IabHelper backHelper() {
		return mHelper;
	}

	/**
	 * For example, if SKU_GAS is "iap_crystals_18" and its consume failed, it stays in
	 * productIDList, so isSucc becomes true and status 7 is reported.
	 */
	public void payJudge() {
		if(isLogin){
			Boolean isSucc = false;
			for(int i=0; i<productIDList.size(); i++)
			{
				if (productIDList.get(i).getSku().equals(SKU_GAS))
				{
					isSucc = true;
					break;
				}
			}
			if(!exceptionOrder && !isSucc)
			{
                mHelper.launchPurchaseFlow((Activity)mContext, SKU_GAS, RC_REQUEST, mPurchaseFinishedListener);
			}
			else
			{
				//请退出之后重试
				setBuyIAPCallBack(payType,7);
			}
		}
		else {
			//无法连接到Google服务器
			setBuyIAPCallBack(payType,8);
		}
	}
	public void buyProductType(int productType){
		buyGPIAP(this,productType);
	}

	/**
	 * Queued so the native callback runs on the GL thread rather than the billing or UI thread.
	 */
	public void setBuyIAPCallBack(final int payType,final int payStatus){

		Cocos2dxGLSurfaceView.getInstance().queueEvent( new Runnable () {
			@Override
			public void run() {
				GPpay.buyIAPCallBack(payType, payStatus);
			}
		});
	}

	/**
	 * Builds JSON with platformRestore set to 1 or 0, the order id, and receiveData, which is
	 * itself a JSON string holding the purchase's original JSON and signature.
	 */
	public String makeReceiveData(Purchase purchase, Boolean isRecovery) {
		Map backData = new HashMap();
		backData.put(kPlatformRestore, isRecovery? 1 : 0);
		Map receiveDataDic = new HashMap();
		receiveDataDic.put("INAPP_PURCHASE_DATA", purchase.getOriginalJson());
		receiveDataDic.put("INAPP_DATA_SIGNATURE", purchase.getSignature());
		backData.put(kReceiveData, JSON.toJSONString(receiveDataDic));
		backData.put(kTransction, purchase.getOrderId());
		return JSON.toJSONString(backData);
	}

	/**
	 * Unknown SKUs map to 0, which handleOrderID ignores.
	 */
	public int getSkuID(String paySku) {
		return paySku.equals("iap_crystals_6") ? 50001 :
				paySku.equals("iap_crystals_18") ? 50002 :
						paySku.equals("iap_crystals_30") ? 50003 :
								paySku.equals("iap_crystals_68") ? 50004 :
										paySku.equals("iap_crystals_128") ? 50005 :
												paySku.equals("iap_crystals_328") ? 50006 :0;
	}
}
