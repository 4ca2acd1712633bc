/*
 * Sets up a WandouGamesApi client for login, logout and pause/resume, and reports login state to
 * AndroidAccount as 1 for signed in and 0 otherwise. As the Application subclass, it installs the
 * plugin in attachBaseContext and builds a logging client in onCreate. initSDK later builds a
 * second client from AppActivity.instance, replaces the static one, and calls init and initPlugin
 * again. login, logOut, doOnResume and doOnPause all use that static client, so onCreate or
 * initSDK must have run first.
 */
package com.zenrezo.game.account;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.wandoujia.mariosdk.plugin.api.api.WandouGamesApi;
import com.wandoujia.mariosdk.plugin.api.model.callback.OnLoginFinishedListener;
import com.wandoujia.mariosdk.plugin.api.model.callback.OnLogoutFinishedListener;
import com.wandoujia.mariosdk.plugin.api.model.model.LoginFinishType;
import com.wandoujia.mariosdk.plugin.api.model.model.LogoutFinishType;
import com.wandoujia.mariosdk.plugin.api.model.model.UnverifiedPlayer;

import org.cocos2dx.cpp.AppActivity;

public class WanDouJiaSDKUtil extends Application{
    private static final String TAG = "WanDouJiaSDKUtil";
    private final static long APP_KEY = 0L;
    private final static String SECURITY_KEY = "YOUR_WANDOUJIA_SECURITY_KEY";
    /**
     * Stays "0" until a non-cancel login stores player.getId().
     */
    public static String userId = "0";
    private static WandouGamesApi wandouGamesApi;
    public static void initSDK(Context context)
    {
        wandouGamesApi = new WandouGamesApi.Builder(AppActivity.instance, APP_KEY, SECURITY_KEY).create();
        wandouGamesApi.init(AppActivity.instance);
        WandouGamesApi.initPlugin(AppActivity.instance, APP_KEY, SECURITY_KEY);
    }
    public static void login(final int loginType)
    {
        wandouGamesApi.login(new OnLoginFinishedListener() {
            @Override
            public void onLoginFinished(LoginFinishType type, UnverifiedPlayer player) {
                // Any type other than CANCEL counts as success and reads the player's id, which
                // requires player to be non-null on that path.
                if (type == LoginFinishType.CANCEL) {
                    AndroidAccount.doLoginCallback(0);
                } else {
                    userId = player.getId();
                    AndroidAccount.doLoginCallback(1);
                    Log.d(TAG,"WanDouJiaSDKUtildid login in with user id " + userId);
                }
            }
        });
    }
    public static WandouGamesApi getWandouGamesApi() {
        return wandouGamesApi;
    }
    public static void doOnResume()
    {
        wandouGamesApi.onResume(AppActivity.instance);
    }
    public static void doOnPause()
    {
        wandouGamesApi.onPause(AppActivity.instance);
    }
    public static void logOut()
    {
        wandouGamesApi.logout(new OnLogoutFinishedListener() {
            @Override
            public void onLoginFinished(LogoutFinishType type) {
                // Every logout finish type is reported as logged out (0).
                AndroidAccount.doLoginCallback(0);
            }
        });
    }
    public static void clickExit(Activity context)
    {

    }

    @Override
    public void onCreate() {
        wandouGamesApi = new WandouGamesApi.Builder(this, APP_KEY, SECURITY_KEY).create();
        wandouGamesApi.setLogEnabled(true);
        super.onCreate();
    }

    @Override
    protected void attachBaseContext(Context base) {
        // attachBaseContext runs before onCreate, so the plugin is installed before the client is
        // built there.
        WandouGamesApi.initPlugin(base, APP_KEY, SECURITY_KEY);
        super.attachBaseContext(base);
    }

}
