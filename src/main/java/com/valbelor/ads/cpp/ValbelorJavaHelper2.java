/*
 * Registers this class with CppProxy as its native class and declares the two native entry points
 * through which Java calls into C++.
 */
package com.valbelor.ads.cpp;

import com.up.ads.cocoscpp.CppProxy;

public class ValbelorJavaHelper2 {
    protected static void invokeCppSdk () {
        CppProxy.setNativeClass(ValbelorJavaHelper2.class);
    }

    public static native void invokeCocosCppMethod(String callNameStr, String argStr1, String argStr2);
    public static native void notifyCocosCppCallback(String callId, boolean result);
}
