/*
 * Connects the game to the SGGameProxy SDK. initSDK configures and starts the SDK. login and the
 * shared userListener handle sign-in, buyIAP runs fixed-price payments, clickExit handles
 * quitting, and the doOn methods forward Activity lifecycle events. Most SDK calls are posted to
 * the main looper, and results go back to the game through AndroidAccount, MyIapUtil or runnables
 * queued on the Cocos2dx GL thread. The Activity stored by init(Activity) in a static field is
 * used for the update intent, the float menu, payment, exit and preferences, so init must run
 * before those paths. isLoginSuccess links a successful login to whether doOnResume shows the
 * float menu.
 */
package com.zenrezo.game.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.zenrezo.game.pay.PayBaseInfo;
import com.zenrezo.game.pay.PayBaseUtil;
import com.zenrezo.game.tools.MeiZuMD5;
import com.zenrezo.game.tools.YueyouHttputils;
import com.zenrezo.game.util.CommonUtil;
import com.zenrezo.game.util.MyIapUtil;
import com.sandglass.game.SGGameProxy;
import com.sandglass.game.interf.SGCommonResult;
import com.sandglass.game.interf.SGExitCallbackInf;
import com.sandglass.game.interf.SGPayCallBackInf;
import com.sandglass.game.interf.SGReportDataBackInf;
import com.sandglass.game.interf.SGRoleOptCallBackInf;
import com.sandglass.game.interf.SGUpdateCallBackInf;
import com.sandglass.game.interf.SGUserListenerInf;
import com.sandglass.game.model.SGGameConfig;
import com.sandglass.game.model.SGResult;
import com.sandglass.game.model.UpdateInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;
import org.json.JSONObject;

public class YueYouSDKUtil {
	
	private static final String TAG = "YueYouSDKUtil";
	/**
	 * Passed to the SDK config as its debug state.
	 */
	public final static boolean DEBUG = false;
	public static String userId = "0";
	/**
	 * Set to true once a login's uid has been parsed; doOnResume reads it to choose between
	 * showing and hiding the float menu.
	 */
	static boolean isLoginSuccess;

	/**
	 * Within this class it is set only by init(Activity); until then, the paths that use it have a
	 * null Activity.
	 */
	private static Activity mActivity = null;
	private static YueYouSDKUtil mSharedInstance = null;
	/**
	 * Created lazily by startTimer and reused by every later purchase.
	 */
	private static Timer mTimer = null;
	
	/**
	 * Runs SDK setup on the main thread. The version check below is issued directly from the
	 * caller's thread, outside the posted block, so it is sent without waiting for that setup to
	 * run.
	 */
	public static void initSDK(final Activity activity) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
 
         public void run() {
             System.out.println("初始化开始");                
             SGGameConfig sgGameConfig = new SGGameConfig();
             sgGameConfig.setDebugState(DEBUG);
             sgGameConfig.setLocation("cn");
             sgGameConfig.setorientation(2);
             sgGameConfig.setProductId("YOUR_PRODUCT_ID");
             sgGameConfig.setSignKey("YOUR_SIGN_KEY");
             // The init result is only logged; a failed init does not stop the listener
             // registration and lifecycle calls that follow.
             SGGameProxy.instance().initWithConfig(AppActivity.instance, sgGameConfig, new SGCommonResult() {
                 public void onComplete(SGResult result, Bundle bundle) {
                     if ((result != null) && (result.isOK())) {
                         System.out.println("初始化成功");
                     } else {
                         System.out.println("初始化失败");
                     }
                 }
             });
             
             // Registers the shared userListener, which receives the SDK's login and logout
             // results.
             SGGameProxy.instance().setUserListener(AppActivity.instance, userListener);        
             SGGameProxy.instance().applicationInit(AppActivity.instance);
             SGGameProxy.instance().onCreate(AppActivity.instance);
         }
     });
 
     SGGameProxy.instance().checkVersionUpdate(AppActivity.instance, new SGUpdateCallBackInf() {
         @Override
         public void onResult(UpdateInfo info) {
             // A null info, or one with no pending update, ends here; otherwise the update URL is
             // opened with an ACTION_VIEW intent started from the stored Activity.
             if (info == null || !info.isUpdate())
                 return;
             
             Uri uri = Uri.parse(info.getUrl());
             Intent intent = new Intent(Intent.ACTION_VIEW,  uri);
             YueYouSDKUtil.mActivity.startActivity(intent);
         }
     });
 }

	
	/**
	 * Login has three outcomes: not OK or an empty message reports failure, a message that yields
	 * a uid reports success, and a JSON error reports failure.
	 */
	private static SGUserListenerInf userListener = new SGUserListenerInf() {
		@Override
		public void onLogin(SGResult result) {
		    System.out.println("Login Result:" + result.getMsgLocal());
			if (result.isOK()) {
				String msg = result.getMsg();

				// An OK result with an empty message still counts as a failure, which is reported
				// after one second on the main thread.
				if("".equals(msg)){
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							AndroidAccount.doLoginCallback(0);
						}
					}, 1000);
				}else{
					// The message is signed with MD5 over the message followed by the sign key,
					// and both are sent to the server as form fields data and sign; the call
					// returns the response body as a string.
					String sign = MeiZuMD5.sign(msg+"YOUR_SIGN_KEY");
					Map<String, String> params = new HashMap<String, String>();
					params.put("data", msg);
					params.put("sign", sign);

					String json = YueyouHttputils.sendPostMessage(params, "utf-8");
					System.out.println("服务器返回的原始数据---->"+json);

					JSONObject object;
					try {
						object = new JSONObject(json);
						System.out.println("服务器返回的JSON数据--->"+object);

						// The reply carries its payload as a JSON string under data, so it is
						// parsed a second time to reach uid; a missing key or bad JSON at either
						// level lands in the catch.
						String data  = object.getString("data");
						System.out.println("data1--->"+data);

						JSONObject dataJson = new JSONObject(data);
						String uid = dataJson.getString("uid");
						System.out.println("UID--->"+uid);

						SGGameProxy.instance().setUid(uid);

					} catch (JSONException e) {
						e.printStackTrace();
						// Reports failure and returns before isLoginSuccess is set, so the flag
						// keeps its earlier value.
						AndroidAccount.doLoginCallback(0);
						return;
					}

					isLoginSuccess = true;
					// After 200 ms on the main thread, the game is told of success and the role
					// steps run in order: create the role on first run, then submit, upgrade and
					// report.
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							AndroidAccount.doLoginCallback(1);	
							SGGameProxy.instance().showFloatMenu(mActivity);	
							SharedPreferences sp = mActivity.getSharedPreferences("info", Context.MODE_PRIVATE);
							// The FIRST flag in the private info preferences defaults to true, so
							// createRole runs only while the stored flag is unset; commit writes
							// false synchronously before the role call.
							if(Boolean.valueOf(sp.getBoolean("FIRST", true)) == true) {
								sp.edit().putBoolean("FIRST", false).commit();
								SGGameProxy.instance().createRole(AppActivity.instance, "linyou", "100", "100", new SGRoleOptCallBackInf(){

									@Override
									public void onCreate(SGResult result) {
										if(result.isOK()){
											System.out.println("角色创建成功");
										}											
									}

									@Override
									public void onUpgrade(SGResult result) {
										
										
									}
										
								});
								System.out.println("第一次次创建角色");
							}else{
								System.out.println("不创建角色");
							}
							//提交角色信息
							HashMap<String, String> map = new HashMap<String, String>();
							// The role submission, upgrade and report run on every successful
							// login with these fixed values.
							map.put("roleId", "1"); 
							map.put("roleName","2" );
							map.put("roleLevel", "2");
							map.put("zoneId", "s1");
							map.put("zoneName","服务器1");
							SGGameProxy.instance().submitExtendData(AppActivity.instance, map);
							System.out.println("提交角色信息成功");
							
							//角色升级
							SGGameProxy.instance().upgradeRole(AppActivity.instance, "123", "23", "desc", "extendStr", new SGRoleOptCallBackInf(){

								@Override
								public void onCreate(SGResult result) {
									
								}

								@Override
								public void onUpgrade(SGResult result) {
									if(result.isOK()){
										System.out.println("角色升级成功");
									}										
								}
									
							});
							
							//数据上报
							SGGameProxy.instance().reportOptData(AppActivity.instance, "角色名称", "角色id", "1", "1", "", "", new SGReportDataBackInf(){

								@Override
								public void onCallBack(SGResult result) {
									if(result.isOK()){
										System.out.println("数据上报成功");
									}										
								}
									
							});
                        }
                    }, 200);
                }

            } else {
				AndroidAccount.doLoginCallback(0);
			}

        }

        @Override
        public void onLogout(SGResult result) {
			// Account switching is queued on the Cocos2dx GL thread with queueEvent; a failed
			// logout is only logged.
			if (result.isOK()){
				System.out.println("logout success");
				//退出成功之后执行切换账号
				Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
					@Override
					public void run() {

						AndroidAccount.yueyouSwitchAcount();
					}
				});
			} else {
				System.out.println("logout fail");
			}
        }
    };
	
	

	/**
	 * Uses the Activity stored by init, not the argument. onExit does nothing; when the SDK
	 * supplies no exit dialog of its own, onNo3rdExiterProvide hides the float menu on the main
	 * thread and shows the game's own exit view on the GL thread.
	 */
	public static void clickExit(final Activity activity){
		SGGameProxy.instance().exit(YueYouSDKUtil.mActivity, new SGExitCallbackInf() {	
			@Override
			public void onExit() {
			}
			
			@Override
			public void onNo3rdExiterProvide() {
			    System.out.println("调用退出游戏成功");
			    new Handler(Looper.getMainLooper()).post(new Runnable() {
	              public void run() {
	                  SGGameProxy.instance().hideFloatMenu(YueYouSDKUtil.mActivity);
	              }
			    });
			    
			    Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
	                @Override
	                public void run() {
	                    CommonUtil.showExitGameView();
	                }
	            });
			}
		});
	}
		
	/**
	 * An instance method that writes the static Activity shared by all the static helpers; call it
	 * through getInstanse before login, payment or exit.
	 */
	public void init(Activity activity) {
		YueYouSDKUtil.mActivity = activity;
	}
		
	/**
	 * Creates the single instance on the first call and returns that same instance afterwards.
	 */
	public static YueYouSDKUtil getInstanse() {
		if (mSharedInstance == null) {
			mSharedInstance = new YueYouSDKUtil();
		}
		return mSharedInstance;
	}
	
	/**
	 * loginType is not passed on; the SDK login starts on the main thread and its result arrives
	 * in userListener.onLogin.
	 */
	public static void login(int loginType) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {		    
                SGGameProxy.instance().login(AppActivity.instance,null);
            }
        });
    }
	
	/**
	 * purge only drops cancelled tasks from the queue, so each call adds one more 5000 ms task.
	 * Each task runs on the Timer's background thread and calls MyIapUtil.callBuyIAPCallBack(29,
	 * 3).
	 */
	public static void startTimer(){
		if(mTimer == null){
			mTimer = new Timer();
		}else{
			mTimer.purge();
		}
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				System.err.println("YueYouSDKUtil startCountDown  end");
				MyIapUtil.callBuyIAPCallBack(29, 3);
			}
        }, 5000);
	}
	
	/**
	 * The timer starts before the pay info lookup, so it is scheduled even when getPayInfo returns
	 * null and the method returns early.
	 */
	public void buyIAP(final int productType) {
		System.out.println("点击支付");
		startTimer();
		final PayBaseInfo info = PayBaseUtil.getPayInfo(productType);
		if (info == null) {
			return;
		}
		
		CommonUtil.getRandomNum(20);
		final String productId = info.productId;
		final String subject = info.goodsName;
		final String goodsDes = info.goodsDes;
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			public void run() {
				// info.price is multiplied by 100 before payFixed, so a price of 6 is sent as 600,
				// alongside a fixed 1.
				int price = info.price*100;
				SGGameProxy.instance().payFixed(mActivity, subject, productId, price, 1, goodsDes, new SGPayCallBackInf(){
					@Override
					public void onPay(SGResult result) {
						if (result.isOK()){
						    System.out.println("支付成功");
							// Success reaches MyIapUtil 200 ms later with the same 29, and a JSON
							// built from false and the current time in milliseconds as a string. A
							// failed payment is only logged, and the timer's callback still fires.
							new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
								public void run() {
									MyIapUtil.callBuyIAPSuccess(productType, 29,PayBaseUtil.makeBackJson(false,
											String.valueOf(System.currentTimeMillis()), null));
								}
							}, 200);
							
						}else{
						    System.out.println("支付失败");
						}
					}
				});
			}
		}, 200);
	}
	
	
	/**
	 * Each lifecycle hook posts to the main thread, forwards the event to the SDK, then hides or
	 * shows the float menu.
	 */
	public static void doOnDestory() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				SGGameProxy.instance().onDestroy(AppActivity.instance);
                System.out.println("doOnDestory6");
                SGGameProxy.instance().hideFloatMenu(mActivity);	
			}
		});
	}
	
	/**
	 * Shows the float menu on restart whatever the value of isLoginSuccess.
	 */
	public static void doOnOnRestart() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				SGGameProxy.instance().onRestart(AppActivity.instance);
				System.out.println("doOnOnRestart7");	
				SGGameProxy.instance().showFloatMenu(mActivity);		
			}
		});
	}
	
	public static void doOnOnStart() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				SGGameProxy.instance().onStart(AppActivity.instance);
				System.out.println("doOnOnStart2");
			}
		});
	}

	public static void doOnPause() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				SGGameProxy.instance().onPause(AppActivity.instance);
				System.out.println("doOnPause4");
				SGGameProxy.instance().hideFloatMenu(mActivity);	
			}
		});
	}

	/**
	 * Forwards with mActivity rather than AppActivity.instance, and shows the float menu only once
	 * isLoginSuccess is true.
	 */
	public static void doOnResume() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				SGGameProxy.instance().onResume(mActivity);
				System.out.println("doOnResume3");
				if(isLoginSuccess==true){
					SGGameProxy.instance().showFloatMenu(AppActivity.instance);
				}else{
					SGGameProxy.instance().hideFloatMenu(mActivity);
				}	
			}
		});
	}

	
	/**
	 * Stop, like pause and destroy, hides the float menu after forwarding the event.
	 */
	public static void doOnStop() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				SGGameProxy.instance().onStop(AppActivity.instance);
				System.out.println("doOnStop5");	
				SGGameProxy.instance().hideFloatMenu(mActivity);
			}
		});
	}

}
