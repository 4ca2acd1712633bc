/*
 * Stand-in for the cocos2d-x engine's Cocos2dxHelper: the string settings that native code writes
 * through setStringForKey, kept in the engine's SharedPreferences.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.content.SharedPreferences;

public class Cocos2dxHelper {

    private static final String PREFS_NAME = "Cocos2dxPrefsFile";
    private static SharedPreferences settings;

    public static void init(Context context) {
        // Only the preferences are set up here; cocos2d-x's init also sets up sound, assets and
        // native paths.
        settings = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getStringForKey(String key, String defaultValue) {
        return settings.getString(key, defaultValue);
    }

    public static void setStringForKey(String key, String value) {
        settings.edit().putString(key, value).apply();
    }
}
