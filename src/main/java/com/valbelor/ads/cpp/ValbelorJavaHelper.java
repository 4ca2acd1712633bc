/*
 * Java side of a native bridge: it registers this class with CppProxy and forwards calls to three
 * native methods through guarded wrappers. The static initializer sets isLoaded to true when the
 * class loads. Each call* wrapper forwards only while that flag is true. Each wrapper also catches
 * any Throwable, such as UnsatisfiedLinkError when a native method is not bound, and prints it
 * instead of throwing.
 */
package com.valbelor.ads.cpp;

import android.util.Log;

import com.up.ads.cocoscpp.CppProxy;

public class ValbelorJavaHelper {

    static boolean isLoaded = false;

    static {
        try {
            isLoaded = true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    protected static void invokeCppSdk() {
        Log.i("java ===> ", "invokeCppSdk call(), isLoaded :" + isLoaded);

        // Registers this class object, whose native methods are declared below, with the proxy.
        CppProxy.setNativeClass(ValbelorJavaHelper.class);
    }

    public static native void notifyCocosCppCallback(String methodName, boolean success);

    public static native void notifyValbelorCallback2(String cpid, int actionId, String result);

    public static native void invokeCocosCppMethod(String fun, String cpid, String msg);

    public static void callInvokeCocosCppMethod(String fun, String cpid, String msg) {
        if (isLoaded) {
            try {
                invokeCocosCppMethod(fun, cpid, msg);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The cpid argument is passed as the native methodName parameter.
     */
    public static void callNotifyCocosCppCallback(String cpid, boolean success) {
        if (isLoaded) {
            try {
                notifyCocosCppCallback(cpid, success);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Forwards to notifyValbelorCallback2, not to notifyCocosCppCallback.
     */
    public static void callNotifyCocosCppCallback2(String cpid, int actionId, String result) {
        if (isLoaded) {
            try {
                notifyValbelorCallback2(cpid, actionId, result);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
