/*
 * Runs a Xiaomi in-app purchase: buyIAP starts a five-second timer, logs in on a worker thread if
 * needed, then handlePay posts miUniPay to the main thread. Results reach MyIapUtil as
 * callBuyIAPSuccess on payment, callBuyIAPCallBack(15, 2) on failure, or (15, 3) if the timer
 * fires first. init must supply the Activity before buyIAP, and all state is static.
 */
package com.zenrezo.game.pay;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.zenrezo.game.util.CommonUtil;
import com.zenrezo.game.util.MyIapUtil;
import com.zenrezo.game.util.ToastUtil;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.Timer;
import java.util.TimerTask;

public class XiaoMiPayUtil implements PayInterface{

	private static final String TAG ="XiaoMiPayUtil";
	private static XiaoMiPayUtil mXMPayUtil=null;
	private  static Activity mActivity=null;
	/**
	 * Set after the first successful login, so later buyIAP calls skip miLogin.
	 */
	private static boolean isLogin=false;
	/**
	 * startTimer replaces it, and a login failure or any payment result cancels it.
	 */
	private static Timer mTimer=null;
	
	public static XiaoMiPayUtil getInstanse()
	{
		if(mXMPayUtil==null)
		{
			mXMPayUtil=new XiaoMiPayUtil();
		}
		return mXMPayUtil;
	}
	
	/**
	 * Cancels any earlier timer, then schedules a one-shot report of (15, 3) after 5000 ms unless
	 * it is cancelled first.
	 */
	public static void startTimer() {
		if (mTimer != null) {
			mTimer.cancel();
		}
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				System.err.println("XiaoMiPayUtil startCountDown  end");
				MyIapUtil.callBuyIAPCallBack(15, 3);
			}
		}, 5000);

	}
	
	@Override
	public void buyIAP(final int productType) {
		// Started before login, so login and payment together share the same five seconds.
		startTimer();
		new Thread(new Runnable(){  
	        @Override  
	        public void run() {  
	        	Log.e(TAG, TAG+"  login  start");
	        	if(isLogin)
	        	{
	        		handlePay(productType);
	        	}
	        	else
	        	{
	        		MiCommplatform.getInstance().miLogin(mActivity, new OnLoginProcessListener() {
	        		    @Override
	        		    public void finishLoginProcess(int code, MiAccountInfo arg1) {
	        		    	Log.e(TAG, TAG+"  code="+code+"  MiAccountInfo="+arg1);
	        		    	String message=null;
	        		        // Code 0 pays and returns without reporting; -102 and -12 show a
	        		        // toast, and every non-zero code cancels the timer and reports (15,
	        		        // 2).
	        		        switch (code) {
	        		            case 0:
	        		                // 登录成功
	        		            	handlePay(productType);
	        		            	isLogin=true;
	        		            	return;
	        		            case -102:
	        		                // 登录失败
	        		                message = "登陆失败";
	        		                break;
	        		            case -12:
	        		                // 取消登录
	        		                message = "取消登录";
	        		                break;
	        		            default:
	        		                break;
	        		        }
	        		        if (message != null) {
	        		        	ToastUtil.showCenterToast(message, mActivity);
	        		        }
	        		        mTimer.cancel();
	        		        MyIapUtil.callBuyIAPCallBack(15, 2);
	        		    }
	        		});  
	        	}
	        
	        }  
	    }).start();
		
		
	}
	// 在主线程发起小米支付
	public void handlePay(final int productType)
	{
		final PayBaseInfo info= PayBaseUtil.getPayInfo(productType);
		
		// With no pay info for productType, nothing is posted, so the timer's (15, 3) becomes the
		// result.
		if(info!=null)
		{
			// Kept so that the success JSON carries the same order id that was sent to Xiaomi.
			final String orderId=CommonUtil.getRandomNum(30);
			// 构造支付参数对象
			final MiBuyInfo miBuyInfo = new MiBuyInfo();
			miBuyInfo.setCpOrderId(orderId);  //订单号
			miBuyInfo.setCpUserInfo(info.productId);
			miBuyInfo.setAmount(info.price);
			// Moves miUniPay onto the Activity's main looper, because handlePay runs on the worker
			// thread or in the login callback.
			Handler handler=new Handler(mActivity.getMainLooper());
			handler.post(new Runnable(){  
		        @Override  
		        public void run() 
		        {  
		        	MiCommplatform.getInstance().miUniPay(mActivity, miBuyInfo,  
		        			  new OnPayProcessListener() {  
		        			  @Override  
		        			  public void finishPayProcess(int code) {  
		        				  mTimer.cancel();
		        				  String message=null;
		        			        // Code 0 reports success and returns; -18004 and -18003 show a
		        			        // toast; every other code falls through to (15, 2).
		        			        switch (code) {  
		        			            case 0:  
		        			            	// 购买成功
		        			            	MyIapUtil.callBuyIAPSuccess(productType, 15, PayBaseUtil.makeBackJson(false, orderId, null));
		        			            	return;  
		        			            case -18004:  
		        			            	message = "取消购买";  
		        			                break;  
		        			            case -18003:  
		        			            	message = "购买失败";  
		        			                break;  
		        			            default:
		        			                break;
		        			        }  
		        			        if (message != null) {  
		        			            ToastUtil.showCenterToast(message, mActivity);  
		        			        }  
		        			        MyIapUtil.callBuyIAPCallBack(15, 2);
		        			  }  
		        			  
		        			});		        	
		        
		        }  
		    });
        	
		
		}
	}

	public void init(Activity activity) {
		// Every later login, toast and Handler uses this stored Activity.
		mActivity=activity;
	}

}
