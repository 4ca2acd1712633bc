/*
 * Stand-in for the AppLovin ads SDK, which no registry serves: no network, nothing to set up.
 */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    public static void initializeSdk(Context context) {
    }
}
