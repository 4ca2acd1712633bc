/*
 * Static helpers that answer Android queries (app version, OS release and SDK level, installed
 * packages, time since boot, local time) and open viewers for links and store pages. The ad and
 * analytics wrappers, like the exit relays, reach the running AppActivity only after checking
 * AppActivity.instance, so calls made before the activity exists do nothing or return false. The
 * exit relays post their work to the main looper so callers on any thread are safe to use them.
 * The only lazily built state is the device identifier factory; the native methods need the native
 * library loaded before any call.
 */
package com.zenrezo.game.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.CaveApplication;
import org.cocos2dx.cpp.CaveConfig;
import org.cocos2dx.cpp.DeviceUuidFactory;

public class CommonUtil {
    /**
     * Built on the first getUniqueIdentifier call and reused afterwards; building is not
     * synchronized, so two first calls on different threads can each create one.
     */
    private static DeviceUuidFactory uuidFactory;

    /**
     * Reads versionName of this app's own package; any lookup failure is printed and becomes an
     * empty string instead of an exception.
     */
    public static String getVersion(){
        System.out.println("CommonUtil getVersion");
        Context context = CaveApplication.getContextObject();
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }catch(Exception e){
            e.printStackTrace();
        }
        if(packageInfo!=null) {
            return packageInfo.versionName;
        }else{
            return "";
        }
    }

    //获取当前Android OS版本
    public static String getAndroidOSVersion()
    {
        String  osVersion = Build.VERSION.RELEASE;
        System.out.println("CommonUtil getAndroidOSVersion: " + osVersion);
        return osVersion;
    }

    public static int getAndroidSDKVersion()
    {
        int  sdkVersion = Build.VERSION.SDK_INT;
        System.out.println("CommonUtil getAndroidSDKVersion: " + sdkVersion);
        return sdkVersion;
    }

    public static boolean isAndroidOSMarshmallowOrNewer()
    {
        boolean flag = true;
        System.out.println("CommonUtil isAndroidOSMarshmallowOrNewer: " + (flag?"YES":"NO"));

        return flag;
    }

    /**
     * 根据包名判断软件是否安装
     * @param packageName 包名
     * @return 安装为true
     */
    public static boolean judgeInstall(String packageName) {
        // Scans the whole installed-package list in order and stops at the first exact name match;
        // a null name returns false without querying the package manager.
        System.out.println("CommonUtil judgeInstall");
        boolean installed = false;
        if (packageName != null) {
            final PackageManager packageManager = CaveApplication.getContextObject().getPackageManager();
            List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
            for (PackageInfo info : pinfo) {
                if (packageName.equals(info.packageName)) {
                    installed = true;
                    break;
                }
            }
        }
        return installed;
    }

    /**
     * Opens url in whatever app handles ACTION_VIEW; a null url does nothing, and a failure such
     * as no matching handler is printed, not thrown.
     */
    public static void openUrl(String url) {

        if(url!=null) {
            try {
                System.out.println("CommonUtil openUrl");
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // The application context is not an activity, and starting an activity from a
                // non-activity context requires FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                CaveApplication.getContextObject().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
    public static void openApp(String packageName){
        System.out.println("CommonUtil openApp");
        Context context = CaveApplication.getContextObject();
        String url = "market://details?id="+packageName;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static String getUniqueIdentifier() {
    System.out.println("CommonUtil getUniqueIdentifier");

    if (uuidFactory == null) {
        uuidFactory = new DeviceUuidFactory(CaveApplication.getContextObject());
    }

    System.out.println("CommonUtil getUniqueIdentifier end uuid=" + uuidFactory.getUuid());
    return uuidFactory.getUuid();
    }
    /**
     * Public and mutable, so any code that writes into this array changes the digits getRandomNum
     * can produce.
     */
    public static char[] CHAR_TABLE_10 = "0123456789".toCharArray();
    /**
     * Draws len independent digits, so leading zeros are kept: len 4 can give "0071". Zero or a
     * negative len gives an empty string.
     */
    public static String getRandomNum(int len){
        final int max = 10;
        Random rand = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < len; i++) {
            sb.append(CHAR_TABLE_10[rand.nextInt(max)]);
        }
        return sb.toString();
    }

    /**
     * Returns true as soon as any listed package is installed; each check is a full judgeInstall
     * scan, so a negative answer costs three scans of the installed-package list.
     */
    public static boolean checkIAPCracker(){
        final String[] pnames = {
                "com.huluxia.gametools",
                "org.sbtools.gamehack",
                "com.zhangkongapp.joke.bamenshenqi"
        };
        boolean hookFlag = false;
        for(int i = 0; i < pnames.length; ++i){
            boolean flag = judgeInstall(pnames[i]);
            if(flag){
                hookFlag =true;
                break;
            }
        }

        return hookFlag;
    }

    public static long uptime()
    {
        // elapsedRealtime counts from boot including deep sleep; integer division drops the
        // remainder, so 12,345 ms gives 12.
        final long MILLIS_TO_SECONDS = 1000;
        return SystemClock.elapsedRealtime() / MILLIS_TO_SECONDS;
    }

    // 必须的中转函数
    public static void JNI_triggerExitGame(){
        // Posting to the main looper runs triggerExitGame on the UI thread whatever thread calls
        // this; instance is checked when the Runnable runs, not when it is posted.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                if (AppActivity.instance!=null) AppActivity.instance.triggerExitGame();
            }
        });
    }

    public static void JNI_triggerExitCallback(boolean isFast){
        if(CaveConfig.CAVE_CHANNEL==CaveConfig.CaveChannel.CHANNEL_LEITING){
            if(isFast){

            }
        }
    }

    public static long JNI_uptime(){
        return CommonUtil.uptime();
    }

    public static void JNI_exitGame(){
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                // The activity's doOndestroy runs before the native exitGame, both on the UI
                // thread; with no activity only exitGame runs.
                if (AppActivity.instance != null) AppActivity.instance.doOndestroy();
                CommonUtil.exitGame();
            }
        });
    }

    public static String getLocationDate() {
        // A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe; the
        // text uses the device's default time zone, a 24-hour clock and zero-padded fields, always
        // 19 characters.
        SimpleDateFormat sDateFormat    =   new    SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sDateFormat.format(new    Date());
    }

    public static String JNI_getLocationDate() {
        return CommonUtil.getLocationDate();
    }

    /**
     * These bodies are bound from the native library; calling one before that library is loaded
     * throws UnsatisfiedLinkError.
     */
    public static native void exitGame();
    public static native void showExitGameView();
    public static native String reportExceptionIabHelper(int status,String errmsg,String signedData,String signature);
    public static native void clickBack();
    public static native void DidGive();
    public static native String getAccountId();

    /**
     * The ad wrappers from here on check that an activity exists but then call static AppActivity
     * methods; the query ones return false when there is none.
     */
    public static void loadRewardedAd(String placement){
        if (AppActivity.instance!=null) AppActivity.loadRewardedAd(placement);
    }
    public static void showRewardedVideo(String placement){
        if (AppActivity.instance!=null) AppActivity.showRewardedVideo(placement);
    }
    public static boolean adIsReady(String placement){
        if (AppActivity.instance!=null) return AppActivity.adIsReady(placement);
        return false;
    }

    public static void loadAdsAll(){
        if (AppActivity.instance!=null) AppActivity.loadAdsAll();
    }
    public static boolean otherAdsInstead(){
        if (AppActivity.instance!=null) return AppActivity.otherAdsInstead();
        return false;
    }

    public static boolean adFbIsReady(){
        if (AppActivity.instance!=null) return AppActivity.adFbIsReady();
        return false;
    }

    public static void loadFbRewardedAd(){
        if (AppActivity.instance!=null) AppActivity.loadFbRewardedAd();
    }
    public static void showFbRewardedVideo(){
        if (AppActivity.instance!=null) AppActivity.showFbRewardedVideo();
    }

    public static boolean adIronSourceIsReady(){
        if (AppActivity.instance!=null) return AppActivity.adIronSourceIsReady();
        return false;
    }
    public static void showIronSourceRewardedVideo(){
        if (AppActivity.instance!=null) AppActivity.showIronSourceRewardedVideo();
    }


    /**
     * Debug builds return true before the OBB directory is read. Otherwise, true means at least
     * one file in it matches main.<digits>.com.zenrezo.cave.obb, for example
     * main.3302.com.zenrezo.cave.obb. Any other name, including a patch file, does not count.
     */
    public static boolean checkLocalExpansionExists() {
    	if(AppActivity.isApkInDebug()){
    		return true;
    	}
        boolean main = false;
        try {
            // If instance is null or listFiles returns null because the directory is missing, the
            // exception is swallowed and main stays false. The loop never breaks, so every file
            // name is logged.
            File[] expansionFiles = AppActivity.instance.getApplicationContext().getObbDir().listFiles();
            for (int i=0;i<expansionFiles.length;i++)
            {
                File file = expansionFiles[i];
                String filename = file.getName();
                Log.d("", " 正在检查OBB文件  " + filename);
                if(filename.matches("main\\.\\d+\\.com\\.zenrezo\\.cave\\.obb")){
                    main = true;
                }
            }
        } catch (Exception e) {

        }

        // The dialog is posted to the UI thread because this method may run on another thread. It
        // still returns false at once, without waiting for the user; with no activity yet there is
        // no dialog.
        if (main == false && AppActivity.instance != null) {
            AppActivity.instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new AlertDialog.Builder(AppActivity.instance)
                            .setTitle("")
                            .setMessage("The installation file is incomplete, please try to download again")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Tapping OK ends the whole process with status 0 rather than
                                    // just finishing the activity.
                                    System.exit(0);
                                }
                            })
                            .show();

                }
            });

        }

        return main;
    }

    /**
     * Analytics calls made while no activity exists are dropped, not queued for later.
     */
    public static void thinkingAnalyticsLogOut(){
        if (AppActivity.instance!=null) AppActivity.thinkingAnalyticsLogOut();
    }

    public static void thinkingAnalyticsLogin(String accountId){
        if (AppActivity.instance!=null) AppActivity.thinkingAnalyticsLogin(accountId);
    }

    public static void setThinkingSuperProperties(long itemType, String message) {
        if (AppActivity.instance!=null) AppActivity.setThinkingSuperProperties(itemType,message);
    }

    public static void setThinkingAnalyticsEvent(String type, String message) {
        if (AppActivity.instance!=null) AppActivity.setThinkingAnalyticsEvent(type,message);
    }
}
