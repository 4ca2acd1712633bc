/*
 * Application subclass that stores the application context in a static field at startup, prints a
 * log line chosen by the configured channel, and hands that context out through a static getter.
 */
package org.cocos2dx.cpp;

import android.content.Context;

import androidx.multidex.MultiDexApplication;

public class CaveApplication extends MultiDexApplication {

    /**
     * Stays null until onCreate runs.
     */
    private static Context context;

    private static final String API_KEY         = "YOUR_API_KEY";
    private static final String PRIVATE_KEY     = "YOUR_PRIVATE_KEY";

    @Override
    public void onCreate() {
        context = getApplicationContext();

        // Only prints output here; unlisted channels print nothing.
        switch (CaveConfig.CAVE_CHANNEL) {
            case CHANNEL_UC:
                System.out.println("NGASDK--APPLICATION--");
                break;
            case CHANNEL_TT:
                System.out.println("准备初始化开始1");
                break;
            case CHANNEL_LIANXIANG:
                System.out.println("准备初始化开始1");
                break;
            default:
                break;
        }

        super.onCreate();
    }

    /**
     * Returns null if called before onCreate has run.
     */
    public static Context getContextObject() {
        return context;
    }

}
