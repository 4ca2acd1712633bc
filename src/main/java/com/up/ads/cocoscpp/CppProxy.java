/*
 * Exposes static entry points that the Cocos2d-x C++ side calls, and sends ad SDK results back to
 * C++ through ValbelorJavaHelper. Initialization first finds the game activity, either from
 * Cocos2dxActivity's static fields or from getCurrentActivity. It then binds the SDK with
 * polyProxyCallback, which forwards each SDK message to a C++ method named in that message. Most
 * calls hand their work to Helper's worker threads, and replies are posted with runOnGLThread when
 * the activity is a Cocos2dxActivity and sent directly otherwise. Shared state is hasInited plus
 * the activity held through BaseProxy's getActivity and setActivity.
 */
package com.up.ads.cocoscpp;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.up.ads.UPAdsSdk;
import com.up.ads.tool.AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum;
import com.up.ads.tool.Helper;
import com.up.ads.unity.BaseProxy;
import com.up.ads.unity.UnitySendMessageCallback;
import com.valbelor.ads.cpp.ValbelorJavaHelper;

import java.lang.reflect.Field;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Bridges the ad SDK to a Cocos2d-x C++ game: incoming calls run work on a worker thread, and
 * results go back to C++ through ValbelorJavaHelper, on the GL thread whenever the activity is a
 * Cocos2dxActivity.
 */
public class CppProxy extends BaseProxy
{
    /**
     * Set only after a successful first init on the worker thread. Once it is true and an activity
     * is held, initSdkByZoneWithCall skips binding and only acknowledges the caller.
     */
    private static boolean hasInited = false;
    /**
     * While this is false, polyProxyCallback delivers on whatever thread the SDK calls it from.
     * Delivery is posted to the GL thread only when this is true and the activity is a
     * Cocos2dxActivity.
     */
    private static boolean CALLBACK_IN_GL_THREAD = false;
    /**
     * Bound to the SDK during first init. Each message names a C++ function; if the function or
     * the activity is null the message is dropped silently.
     */
    private static UnitySendMessageCallback polyProxyCallback =new UnitySendMessageCallback(){
        @Override
        public void invokeUnitySendMessage(final String function, final String message, final String cpadsid)   {
            try   {
            	Activity currentActivity=BaseProxy.getActivity();
            	if(currentActivity==null||function==null) {
            		return;
            	}
                if(CALLBACK_IN_GL_THREAD && currentActivity instanceof Cocos2dxActivity) {
                	Cocos2dxActivity cocosActivity=(Cocos2dxActivity)currentActivity;
                	cocosActivity.runOnGLThread(new Runnable() {
	        			@Override
	        			public void run() {
	                        try  {
	                        	// The report string is built only when online reporting is
	                        	// enabled, so the concatenation costs nothing otherwise.
	                        	if(isReportOnlineEnable()) {
			                    	String jsontext="Function:"+function+",cpadsid :"+cpadsid;
			                    	reportIvokePluginMethodSend("CocosCpp Send Message :"+jsontext);
			                    }
	                            // Null cpadsid or message become empty strings before the native
	                            // call. The order passed to C++ is function, cpadsid, message,
	                            // which differs from this callback's own parameter order.
	                            invokeCocosCppMethod(function, cpadsid==null?"":cpadsid, message==null?"":message);
	                        }  catch(Throwable ex)  {
	                            ex.printStackTrace();
	                        }
	                   }
                    });
                }  else {
                    try  {
                    	if(isReportOnlineEnable()) {
	                    	String jsontext="Function:"+function+",cpadsid :"+cpadsid;
	                    	reportIvokePluginMethodSend("CocosCpp Send Message :"+jsontext);
	                    }
                    	invokeCocosCppMethod(function, cpadsid==null?"":cpadsid, message==null?"":message);
                    }  catch(Throwable ex)  {
                        ex.printStackTrace();
                    }
                }
            }  catch(Throwable ex)  {
                ex.printStackTrace();
            }
        }  
    };

    /**
     * Empty on purpose as far as this class goes; the C++ side is reached through ValbelorJavaHelper,
     * not a registered class.
     */
    public static void setNativeClass(Class cocosClass) {
    	
    }
        
    /**
     * The callback id is either the init call handle as a decimal string or an ad id, depending on
     * the caller.
     */
    private static void notifyCocosCppCallback(String callbackId, boolean isSuccess) {
        ValbelorJavaHelper.callNotifyCocosCppCallback(callbackId, isSuccess);
    }

    private static void invokeCocosCppMethod(String callbackMethod, String cpadsid, String jsontext) {
        ValbelorJavaHelper.callInvokeCocosCppMethod(callbackMethod, cpadsid, jsontext);
    }

    //-----------------------------cocos cpp------------------------------------------
    public static void initSdkByZoneWithCall(final int zone, final long call) {
    	// A repeat call while an activity is held only acknowledges success; for example, call 42
    	// is reported under callback id "42".
    	if (hasInited && getActivity() != null) {
            unityLogi("PolyProxy ===>", "initSDKByZone has be called, need not to be called again!");
            final Activity activity=getActivity();
            if (activity instanceof Cocos2dxActivity) {
            	Cocos2dxActivity cocosActivity=(Cocos2dxActivity)getActivity();
                cocosActivity.runOnGLThread(new Runnable(){
                    @Override
                    public void run(){
                        try {
                        	String callId=String.valueOf(call);
                            notifyCocosCppCallback(callId,true);
                        } catch(Throwable e) {
                        	e.printStackTrace();
                        }
                    }
                });
            } else {
                try {
                	String callId=String.valueOf(call);
                    notifyCocosCppCallback(callId,true);
                }catch (Throwable e){
                    e.printStackTrace();
                }
            }
        }  else {
        	// First init runs on the worker pool, so C++ gets its reply asynchronously, and on
        	// this path from the worker thread rather than the GL thread.
        	Helper.runInWorkThreadPool(new Runnable() {
                @Override
                public void run()  {
                	unityLogi("PolyProxy ===>", "iniSDK, zone :" + zone + "，callback: " + call);
                	// The activity must be found before binding. If both lookups fail, the caller
                	// gets false and hasInited stays false, so a later call tries again.
                	tryToGetGameActivity();
                	if(getActivity()!=null) {
                		bindSDKWithPolyProxyCallback(getActivity(), zone, polyProxyCallback);
                        setGameEngineType(21);
                        setApplicationDefaultFoucus(true);
                        String callid=String.valueOf(call);
                        notifyCocosCppCallback(callid,true);
                        // Set last, after binding and the success reply, so an exception during
                        // binding leaves the retry path open.
                        hasInited = true;
                	} else {
                		String callid=String.valueOf(call);
                        notifyCocosCppCallback(callid,false);
                	}
                }
        	});
        }
    }
    
    /**
     * Returns at once when an activity is already held. Otherwise it tries Cocos2dxActivity's
     * static fields first, then getCurrentActivity, and registers the focus listener once for each
     * lookup that finds an activity.
     */
    private static void tryToGetGameActivity() {
    	if(getActivity()==null) {
            ivokeCocosActivity();
            Activity activity=getActivity();
            if(activity==null) {
            	Activity currentActivity=getCurrentActivity();
            	if(currentActivity!=null) {
            		setActivity(currentActivity);
            		activity=currentActivity;
            	}
            }
            // The listener is registered only on API level 15 or higher, because the check is
            // strictly greater than 14.
            if(activity!=null && Build.VERSION.SDK_INT>14) {
            	activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
					@Override
					public void onActivityPaused(Activity activity) {
		            	// Compares identity against the activity held at event time, so pauses and
		            	// resumes of other activities leave the focus state alone.
		            	if(activity==getActivity()) {
		            		onApplicationFocus(false);
		            	}
					}

					@Override
					public void onActivityResumed(Activity activity) {
						if(activity==getActivity()) {
		            		onApplicationFocus(true);
		            	}
					}

					@Override
					public void onActivityCreated(Activity activity, Bundle arg1) {
						
					}

					@Override
					public void onActivityDestroyed(Activity activity) {
						
					}

					@Override
					public void onActivitySaveInstanceState(Activity activity,Bundle bundle) {
						
					}

					@Override
					public void onActivityStarted(Activity activity) {
						
					}

					@Override
					public void onActivityStopped(Activity activity) {
					}
            		
            	}); 
            }
        }
    }
    
    // Looks up the running Cocos2dxActivity through the static fields of its class.
    private static void ivokeCocosActivity() {
        try  {
            // Starts as null, so the class is always loaded by name here. Class.forName throws
            // rather than returning null when the class is missing, and the outer catch absorbs
            // that.
            Class<?> cocosActivityClz = null;
            if (cocosActivityClz == null) {
                unityLogi("PolyProxy ===>", "try to load Cocos2dxActivity class");
                cocosActivityClz = Class.forName("org.cocos2dx.lib.Cocos2dxActivity");
            }
            if (cocosActivityClz != null) {
                unityLogi("PolyProxy ===>", "try to get cocos2dxActivity's sContext field");
                // If sContext does not exist, getDeclaredField throws NoSuchFieldException, and
                // the catch ends the lookup before the fallback field scan can run.
                Field field = cocosActivityClz.getDeclaredField("sContext");
                field.setAccessible(true);
                // get(null) reads a static field. A null value or a value of another type falls
                // through to the scan of all declared fields.
                Object obj = field.get(null);
                if (obj != null && obj instanceof Cocos2dxActivity)  {
                    unityLogi("PolyProxy ===>", "find the currentActivity is org.cocos2dx.lib.Cocos2dxActivity");
                    setActivity((Cocos2dxActivity)obj);
                }  else  {
                    unityLogi("PolyProxy ===>", "will find the currentActivity in all fields.");
                    Field[] fields = cocosActivityClz.getDeclaredFields();
                    if (fields != null) {
                        final int fieldSize = fields.length;
                        for (int i = 0; i < fieldSize; i++)  {
                            Field field2 = fields[i];
                            String typeName = field2.getType().getName();
                            unityLogi("PolyProxy ===>", typeName);
                            // The type name must match exactly, so fields declared with any other
                            // Activity subclass type are skipped.
                            if (typeName.equals("android.app.Activity") || typeName.equals("org.cocos2dx.lib.Cocos2dxActivity")) {
                                field2.setAccessible(true);
                                obj = field2.get(null);
                                if (obj != null && obj instanceof Cocos2dxActivity)  {
                                    unityLogi("PolyProxy ===>", "find the currentActivity");
                                    setActivity((Cocos2dxActivity)obj);
                                }
                                unityLogi("PolyProxy ===>", "has found the currentActivity");
                                // The scan stops at the first field of a matching type even when
                                // its value is null or not a Cocos2dxActivity, so later matching
                                // fields are never examined.
                                break;
                            }
                        }
                    }
                }
            }
        }  catch(Throwable ex) {
            ex.printStackTrace();
        }
    }
    
    protected static void initAbtConfigJsonForCpp(final String gameAccountId,final boolean completeTask,final int isPaid,final String promotionChannelName,final String gender,final int age,final String tags) {
    	// Uses Helper.runOnWorkThread, while the other calls here use runInWorkThreadPool. Nothing
    	// is reported back to C++.
    	Helper.runOnWorkThread(new Runnable(){
			@Override
			public void run() {
				unityLogi("PolyProxy ===>", "java call initAbtConfigJson zone: " + gameAccountId + ", tags: " + tags);
	            initAbtConfigJson(gameAccountId,completeTask,isPaid,promotionChannelName,gender,age,tags);
			}
    	});
    }
    
    protected static String getAbtConfigForCpp(String prefix) {
        // Runs synchronously on the caller's thread and does not try to locate the activity. It
        // returns an empty string rather than null when none is held.
        if(getActivity()==null) {
            return "";
        }
        return getAbtConfig(prefix);
    }
    
    protected static void showRewardDebugActivityForCpp() {
    	Helper.runInWorkThreadPool(new Runnable() {
            @Override
            public void run()  {
            	unityLogi("PolyProxy ===>", "java call showRewardDebugActivityForCpp()");
            	showVideoDebugActivity();
            }
        });
    }
    
    protected static void setRewardVideoLoadCallbackForCpp() {
    	Helper.runInWorkThreadPool(new Runnable() {
            @Override
            public void run()  {
            	unityLogi("PolyProxy ===>", "java call setRewardVideoLoadCallbackForCpp()");
    	        setRewardVideoLoadCallback();
            }
        });
    }
    
    protected static void showInterstitialDebugActivityForCpp() {
    	Helper.runInWorkThreadPool(new Runnable() {
            @Override
            public void run()  {
            	unityLogi("PolyProxy ===>", "java call showInterstitialDebugActivity()");
            	showInterstitialDebugActivity();
            }
        });
    }
    
    protected static void isInterstitialReadyForCpp(final String cpAdsId) {
    	Helper.runInWorkThreadPool(new Runnable() {
            @Override
            public void run()  {
            	unityLogi("PolyProxy ===>", "call isInterstitialReadyForCpp("+cpAdsId+")");
    	        // Readiness is computed on the worker, and the result goes back to C++ under the
    	        // ad id itself as the callback id.
    	        final boolean r = isInterstitialReady(cpAdsId);
    	        final Activity activity=getActivity();
                if (activity instanceof Cocos2dxActivity)  {
                    Cocos2dxActivity cocosActivity=(Cocos2dxActivity)getActivity();
                    cocosActivity.runOnGLThread(new Runnable() {
	                   @Override
	                   public void run() {  
	                       try  {
	                       	   notifyCocosCppCallback(cpAdsId, r);
	                           unityLogi("PolyProxy ===>", "call isInterstitialReadyForCpp: " + r);
	                       } catch(Throwable e){
	                           e.printStackTrace();
	                       }       
	                   }       
                   });             
                }  else  {             
                    try  {        
                    	notifyCocosCppCallback(cpAdsId, r);
                        unityLogi("PolyProxy ===>", "call isInterstitialReadyForCpp: " + r);
                    }  catch(Throwable e){
                        e.printStackTrace();
                    }               
                }
            }
        });
    }
    
    protected static void showInterstitialForCpp(final String cpAdsId) {
        // Nothing is sent back to C++ from here; any result of showing the ad can only come
        // through polyProxyCallback.
        Helper.runInWorkThreadPool(new Runnable(){
        	@Override
			public void run() {
        		unityLogi("PolyProxy ===>", "call showInterstitialForCpp()");
        		showInterstitial(cpAdsId);
			}
        });
    }
    
    protected static void setCustomerIdForCpp(String customerId) {
    	// Runs on the caller's thread. Without an activity the customer id is dropped and only a
    	// log line records it.
    	tryToGetGameActivity();
    	Activity activity=getActivity();
    	if(activity==null) {
    		unityLogi("PolyProxy ===>", "Fail to Call setCustomerIdForCpp, because of the activity object is not got.");
    		return;
    	}
    	UPAdsSdk.setCustomerId(customerId);
    }
    
    public static void updateAccessPrivacyInfoStatus(int statusValue) {
    	tryToGetGameActivity();
    	Activity activity=getActivity();
    	if(activity==null) {
    		unityLogi("PolyProxy ===>", "Fail to Call updateAccessPrivacyInfoStatus, because of the activity object is not got.");
    		return;
    	}
    	// Maps C++ codes to SDK states: 1 is accepted, 2 is the Defined status, and any other
    	// value becomes unknown. For example, 0, 3 and -1 all become unknown.
    	if(statusValue==1) {
    		UPAdsSdk.updateAccessPrivacyInfoStatus(activity.getApplicationContext(), UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusAccepted);
    	} else if(statusValue==2) {
    		UPAdsSdk.updateAccessPrivacyInfoStatus(activity.getApplicationContext(), UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusDefined);
    	} else {
    		UPAdsSdk.updateAccessPrivacyInfoStatus(activity.getApplicationContext(), UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusUnkown);
    	}
    }
    
    public static int getAccessPrivacyInfoStatus() {
    	// The reverse mapping returns 0 both for an unknown status and for a missing activity, so
    	// C++ cannot tell these two cases apart from the return value.
    	int status=0;
    	tryToGetGameActivity();
    	Activity activity=getActivity();
    	if(activity==null) {
    		unityLogi("PolyProxy ===>", "Fail to Call getAccessPrivacyInfoStatus, because of the activity object is not got.");
    		return 0;
    	}
    	
    	UPAccessPrivacyInfoStatusEnum accessPrivacyInfoEnum=UPAdsSdk.getAccessPrivacyInfoStatus(activity);
    	if(accessPrivacyInfoEnum==UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusAccepted) {
    		status=1;
    	} else if(accessPrivacyInfoEnum==UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusDefined) {
    		status=2;
    	}
    	return status;
    }
    
    public static void notifyAccessPrivacyInfoStatus(final String cpAdsId) {
    	tryToGetGameActivity();
    	Activity activity=getActivity();
    	if(activity==null) {
    		Log.i("PolyProxy ===>", "Fail to Call notifyAccessPrivacyInfoStatus, because of the activity object is not got.");
    		// Without an activity the C++ caller still gets a reply with code 0.
    		ValbelorJavaHelper.callNotifyCocosCppCallback2(cpAdsId, 0,"Failed, the activity object is not got.");
    		return;
    	}
    	// The reply reaches C++ when the SDK calls one of the two callbacks, with the same codes 1
    	// and 2 as getAccessPrivacyInfoStatus. It is sent on the SDK's callback thread, with no
    	// switch to the GL thread.
    	UPAdsSdk.notifyAccessPrivacyInfoStatus(activity.getApplicationContext(), new UPAdsSdk.UPAccessPrivacyInfoStatusCallBack() {
			
			@Override
			public void onAccessPrivacyInfoAccepted() {
				ValbelorJavaHelper.callNotifyCocosCppCallback2(cpAdsId, 1,"User consent.");
			}
			
			@Override
			public void onAccessPrivacyInfoDefined() {
				ValbelorJavaHelper.callNotifyCocosCppCallback2(cpAdsId,2,"User refusal to authorize.");
			}
		});
    }

    public static void isEuropeanUnionUser(final String cpAdsId) {
    	tryToGetGameActivity();
    	Activity activity=getActivity();
    	// Without an activity the C++ caller gets a reply with code 0, as in
    	// notifyAccessPrivacyInfoStatus.
    	if(activity==null) {
    		unityLogi("PolyProxy ===>", "Fail to Call isEuropeanUnionUser, because of the activity object is not got.");
    		ValbelorJavaHelper.callNotifyCocosCppCallback2(cpAdsId, 0,"Failed, the activity object is not got.");
    		return;
    	}
    	// Unlike the privacy notifier, the result goes back through the boolean notify path, on
    	// whatever thread the SDK invokes the callback.
    	UPAdsSdk.isEuropeanUnionUser(activity.getApplicationContext(),new UPAdsSdk.UPEuropeanUnionUserCheckCallBack() {
			@Override
			public void isEuropeanUnionUser(boolean isEuropean) {
		        notifyCocosCppCallback(cpAdsId, isEuropean);
			}
		});
	}
}
