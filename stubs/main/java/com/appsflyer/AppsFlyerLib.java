/*
 * Stand-in for the AppsFlyer attribution SDK, which no registry serves in a form that runs here:
 * nothing is sent. It keeps one id per install and each logged event, so that they can be read.
 */
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AppsFlyerLib {

    private static final AppsFlyerLib instance = new AppsFlyerLib();

    private final List<String> loggedEvents = new ArrayList<String>();

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + Math.abs(new Random().nextLong());
            prefs.edit().putString("uid", uid).commit();
        }
        return uid;
    }

    /**
     * This always answers onSuccess and sends nothing; the real SDK answers only after its server
     * replies, and may call onError.
     */
    public void logEvent(Context context, String eventName, Map<String, Object> eventValues,
                         final AppsFlyerRequestListener listener) {
        loggedEvents.add(eventName + " " + eventValues);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.onSuccess();
            }
        });
    }

    /** Each logged event as "name {values}". */
    public List<String> getLoggedEvents() {
        return loggedEvents;
    }
}
