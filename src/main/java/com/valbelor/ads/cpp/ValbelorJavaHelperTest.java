/*
 * Bridges a Cocos2d-x C++ game to the ad SDK wrapped by BaseProxy. Initialization looks for the
 * running Cocos2dxActivity, first through Cocos2dxActivity's static fields by reflection and then
 * through getCurrentActivity. It keeps the activity in a weak reference and binds the SDK to it
 * with a callback that forwards SDK messages to C++. The ForCpp methods hand SDK work to a worker
 * thread, and any replies to C++ are posted to the activity's GL thread through the native invoke
 * and notify methods. The calls that answer C++ return an empty string or send no reply while no
 * activity is held, so those need initialization first.
 */
package com.valbelor.ads.cpp;

import android.app.Activity;
import android.util.Log;

import com.up.ads.tool.Helper;
import com.up.ads.unity.BaseProxy;
import com.up.ads.unity.PolyProxyCallback;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

import org.cocos2dx.lib.Cocos2dxActivity;

public class ValbelorJavaHelperTest extends BaseProxy {
    /**
     * Weak so the bridge does not keep the game activity alive; every use checks both the
     * reference and get() for null, since the activity may have been collected.
     */
    private static WeakReference<Cocos2dxActivity> sGameActivity = null;
    public static Activity getActivity() {
        return sGameActivity != null ? sGameActivity.get() : null;
    }


    /**
     * Set only after a successful bind; a later init call then skips rebinding and just reports
     * success.
     */
    private static boolean hasInited = false;
    /**
     * Replays SDK messages into C++ as invokeCocosCppMethod(function, cpadsid, message). Messages
     * are dropped when no activity is held or the function name is null, and a null cpadsid or
     * message becomes an empty string, so the native side never receives null.
     */
    private static PolyProxyCallback polyProxyCallback = new PolyProxyCallback() {
        public void invokeUnitySendMessage(String function, String message, String cpadsid) {
            try {
                if (sGameActivity != null && sGameActivity.get() != null && function != null) {
                    // The C++ side runs on the GL thread, so the native call is posted there
                    // instead of running on the SDK's calling thread.
                    sGameActivity.get().runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                unityLogi("PolyProxy ===>", "invokeCocosJsSendMessage callname :" + function + ", cpadsid:" + cpadsid + ", message:" + message);
                                invokeCocosCppMethod(function, cpadsid != null ? cpadsid : "", message != null ? message : "");
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Reports the outcome to C++ through notifyCocosCppCallback, using call as a decimal string
     * id; for example, call 42 is answered with callId "42". A repeat call after success answers
     * true on the GL thread, while a first call searches, binds and answers directly on the
     * calling thread.
     */
    public static void initSdkByZoneWithCall(int zone, long call) {
        Log.i("===> java ", " initSdkByZoneWithCall zone: " + zone  + ", call: " + call);

        // Already bound and the activity is still alive, so no rebind is needed.
        if (hasInited && sGameActivity != null && sGameActivity.get() != null) {
            unityLogi("PolyProxy ===>", "initSDKByZone has be called, need not to be called again!");
            sGameActivity.get().runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        notifyCocosCppCallback(String.valueOf(call), true);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            unityLogi("PolyProxy ===>", "iniSDK, zone :" + zone + "，callback: " + call);
            ivokeCocosActivity();

            // Fallback when reflection found no live activity: the current activity is accepted
            // only if it is a Cocos2dxActivity.
            if (sGameActivity == null || sGameActivity.get() == null) {
                Activity o = getCurrentActivity();

                if (o != null && o instanceof  Cocos2dxActivity) {
                    unityLogi("PolyProxy ===>", "found the Cocos2dxActivity by getCurrentActivity()");
                    sGameActivity = new WeakReference<Cocos2dxActivity>((Cocos2dxActivity) o);
                }
            }

            // hasInited is set after both the bind and the success reply, so a bind that throws
            // leaves the flag unset and the next call tries again.
            if (sGameActivity != null && sGameActivity.get() != null) {
                bindSDKWithPolyProxyCallback( sGameActivity.get(), zone, polyProxyCallback);
                notifyCocosCppCallback(String.valueOf(call), true);
                hasInited = true;
            } else {
                // No activity was found: report false and leave hasInited unset so a later call
                // can retry.
                notifyCocosCppCallback(String.valueOf(call), false);

            }
        }
    }

    /**
     * Stores a found Cocos2dxActivity in sGameActivity and leaves the reference unchanged when
     * nothing is found; any reflection error is printed and swallowed.
     */
    private static void  ivokeCocosActivity() {
        try {
            Class<?> sCocosActivity = null;

            if (sCocosActivity == null) {
                unityLogi("PolyProxy ===>", "try to load Cocos2dxActivity class");
                sCocosActivity = Class.forName("org.cocos2dx.lib.Cocos2dxActivity");
            }

            if (sCocosActivity != null) {
                unityLogi("PolyProxy ===>", "try to get cocos2dxActivity's sContext field");

                // Reads the static sContext field; get(null) needs no instance because the field
                // is static.
                Field field = sCocosActivity.getDeclaredField("sContext");
                field.setAccessible(true);

                Object o = field.get(null);

                if (o != null && o instanceof Cocos2dxActivity) {
                    unityLogi("PolyProxy ===>", "find the currentActivity is org.cocos2dx.lib.Cocos2dxActivity");
                    sGameActivity = new WeakReference<Cocos2dxActivity>((Cocos2dxActivity) o);
                } else {
                    unityLogi("PolyProxy ===>", "will find the currentActivity in all fields.");
                    // Fallback scan: the first declared field typed Activity or Cocos2dxActivity
                    // ends the loop, whether or not its value turned out to be a Cocos2dxActivity.
                    Field[] fields = sCocosActivity.getDeclaredFields();

                    if (fields != null) {
                        for (Field f : fields) {
                            String typename = f.getType().getName();
                            unityLogi("PolyProxy ===>", typename);

                            if (typename.equals("android.app.Activity") || typename.equals("org.cocos2dx.lib.Cocos2dxActivity")) {
                                f.setAccessible(true);

                                Object o2 = f.get(null);

                                if (o2 != null && o2 instanceof Cocos2dxActivity) {
                                    unityLogi("PolyProxy ===>", "find the currentActivity");
                                    sGameActivity = new WeakReference<Cocos2dxActivity>((Cocos2dxActivity) o2);
                                }

                                unityLogi("PolyProxy ===>", "has found the currentActivity");
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }



    //==============================================================================================
    // Java call js/cpp method Block
    //==============================================================================================
    protected static void initAbtConfigJsonForCpp(final String gameAccountId, boolean completeTask, final int isPaid, final String promotionChannelName, final String gender, final int age, final  String tags) {
        // Runs on a worker thread, so C++ receives no completion signal from this call.
        Helper.runOnWorkThread(new Runnable() {
            public void run() {
                unityLogi("PolyProxy ===>", "java call initAbtConfigJson zone: " + gameAccountId + ", tags: " + tags);
                BaseProxy.initAbtConfigJson(gameAccountId, completeTask, isPaid, promotionChannelName, gender, age, tags);
            }
        });
    }

    /**
     * Synchronous, unlike the other ForCpp methods: the config string is returned on the calling
     * thread, or an empty string while no activity is held.
     */
    protected static String getAbtConfigForCpp(String cpPlaceId) {
        return getActivity() == null ? "" : BaseProxy.getAbtConfig(cpPlaceId);
    }

    protected static void showRewardDebugActivityForCpp() {
        // Fire-and-forget on a worker thread; nothing is reported back to C++ from here.
        Helper.runOnWorkThread(new Runnable() {
            public void run() {
                unityLogi("PolyProxy ===>", "java call showRewardDebugActivityForCpp()");
                BaseProxy.showVideoDebugActivity();
            }
        });
    }

    protected static void setRewardVideoLoadCallbackForCpp() {
        // Only forwards to BaseProxy on a worker thread and sends no reply to C++.
        Helper.runOnWorkThread(new Runnable() {
            public void run() {
                unityLogi("PolyProxy ===>", "java call setRewardVideoLoadCallbackForCpp()");
                BaseProxy.setRewardVideoLoadCallback();
            }
        });
    }

    protected static void showInterstitialDebugActivityForCpp() {
        // Opens the interstitial debug screen from a worker thread without replying to C++.
        Helper.runOnWorkThread(new Runnable() {
            public void run() {
                unityLogi("PolyProxy ===>", "java call showInterstitialDebugActivity()");
                showInterstitialDebugActivity();
            }
        });
    }

    protected static void isInterstitialReadyForCpp(final String cpPlaceId) {
        // Checks readiness on a worker thread, then answers on the GL thread using the placement
        // id itself as the callId, so C++ must match these replies by placement id. No reply is
        // sent while no activity is held.
        Helper.runOnWorkThread(new Runnable() {
            public void run() {
                unityLogi("PolyProxy ===>", "call isInterstitialReadyForCpp(" + cpPlaceId + ")");
                final boolean r = isInterstitialReady(cpPlaceId);

                try {
                    if (sGameActivity != null && sGameActivity.get() != null) {
                        sGameActivity.get().runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    notifyCocosCppCallback(cpPlaceId, r);
                                    unityLogi("PolyProxy ===>", "call isInterstitialReadyForCpp: " + r);
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    protected static void showInterstitialForCpp(final String cpPlaceId) {
        // Starts showing the interstitial from a worker thread, without waiting or replying to
        // C++.
        Helper.runOnWorkThread(new Runnable() {
            public void run() {
                unityLogi("PolyProxy ===>", "call showInterstitialForCpp()");
                showInterstitial(cpPlaceId);
            }
        });
    }

    //==============================================================================================
    // Call cpp method
    //==============================================================================================
    public static native void invokeCocosCppMethod(String callNameStr, String argStr1, String argStr2);
    /**
     * Answers a pending C++ request: callId identifies the request, and result carries success or
     * readiness.
     */
    public static native void notifyCocosCppCallback(final String callId, boolean result);
}
