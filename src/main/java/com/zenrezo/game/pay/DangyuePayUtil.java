/*
 * Opens the SDK payment dialog for a product's price, name and description, with a random 20-digit
 * order id, and reports the result to MyIapUtil under channel code 9. Status 2000 posts a success
 * to the main thread after 200 ms and uses the SDK's data string as the order. Any other status
 * reports status 2, with a toast for 2001 and 2002. A 5-second timer started with each purchase
 * separately reports a cancel (status 3). init must set the activity first.
 */
package com.zenrezo.game.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zenrezo.game.util.CommonUtil;
import com.zenrezo.game.util.MyIapUtil;
import com.zenrezo.game.util.ToastUtil;
import com.downjoy.CallbackListener;
import com.downjoy.Downjoy;

import java.util.Timer;
import java.util.TimerTask;

public class DangyuePayUtil implements PayInterface {
	private static final String TAG = "DangyuePayUtil";
	private static DangyuePayUtil mDangyue = null;
	protected static Activity mActivity = null;
	private static Timer mTimer = null;

	public static DangyuePayUtil getInstanse() {
		if (mDangyue == null) {
			mDangyue = new DangyuePayUtil();
		}
		return mDangyue;
	}

	/**
	 * One Timer is reused across purchases. Each call schedules a new 5-second task that reports
	 * cancel for channel 9.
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
				// 9: Dangyue pay channel, 3: cancelled
				MyIapUtil.callBuyIAPCallBack(9, 3);
			}
		};
		mTimer.schedule(task, 5000);
	}

	@Override
	public void buyIAP(final int productType) {
		startTimer();
		Downjoy downjoy = Downjoy.getInstance();
		// When the SDK instance is null, failure is reported at once, and the timer already
		// started still reports later.
		if (downjoy != null) {
			PayBaseInfo info = PayBaseUtil.getPayInfo(productType);
			// For an unknown product type no dialog opens, so only the timer reports.
			if (info != null) {
				// The int price widens to float for openPaymentDialog, so 600 becomes 600.0f.
				float price = info.price;
				String goodsName = info.goodsName;
				String goodsDes = info.goodsDes;
				String order = CommonUtil.getRandomNum(20);
				 CallbackListener<String> downjoycb = new CallbackListener<String>(){
					 @Override
					public void callback(int status, final String data) {
						String text = null;
						Log.e(TAG, TAG + " status=" + status + "  data=" + data);
						// 2000: success, 2001: failed, 2002: cancelled
						if (status == 2000) {
			  					Handler handler = new Handler(Looper.getMainLooper());
			  					handler.postDelayed(new Runnable() {
			  						
			  						@Override
			  						public void run() {
			  							 MyIapUtil.callBuyIAPSuccess(productType, 9,
			  							         PayBaseUtil.makeBackJson(false, data, null));
			  							 
			  						}
			  					}, 200);

						} else {
	    				  	if (status == 2001) {
	    					    	text = "支付失败" ;
	    					}else if(status == 2002) {
	    					    	 text = "取消支付" ;   								    	
	    					}
	    				  	// Other non-success statuses still report failure, only without a
	    				  	// toast.
	    				  	if (text != null) {
	    				  		ToastUtil.showCenterToast(text, mActivity);
	    				  	}
	    				  	MyIapUtil.callBuyIAPCallBack(9, 2);
						}
					}
				 };
				downjoy.openPaymentDialog(mActivity, price, goodsName, goodsDes, order ,
						"1","1", "1", "1","1", downjoycb);
			}
		} else {
			MyIapUtil.callBuyIAPCallBack(9, 2);
		}
	}

	public void init(Activity activity) {
		mActivity = activity;

	}
}
