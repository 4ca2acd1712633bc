/*
 * Forwards the game's banner requests for each placement id to inherited banner methods, and sends
 * banner events back to game-side listeners keyed by placement id. initGameBannerWithActivity must
 * run first: it hands the activity and the proxy callback to inherited setters, and events reach
 * the listener map only after that. Listeners live in a concurrent map. The proxy callback looks a
 * listener up by the unit id it receives and calls onDisplayed or onClicked for the two method
 * names it recognises.
 */
package com.up.ads.wrapper.banner;

import android.app.Activity;
import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UPGameEasyBannerWrapper extends com.up.ads.unity.uff3f {

    /**
     * Lazily created shared instance, guarded by the class lock in getInstance.
     */
    private static UPGameEasyBannerWrapper instance = null;

    // 游戏侧Listener
    private Map<String, UPBannerAdListener> mCallbacks = new ConcurrentHashMap<>();

    public static UPGameEasyBannerWrapper getInstance() {
        // Every call takes the class lock, so two threads racing on the first call still get the
        // same instance.
        synchronized (UPGameEasyBannerWrapper.class) {
            if (instance == null) {
                instance = new UPGameEasyBannerWrapper();
            }
        }
        return instance;
    }

    public void initGameBannerWithActivity(Activity gameActivity) {
        setGameActivity(gameActivity);

        // polyProxyCallback is a field initializer, so it is already set when this runs after
        // construction.
        setPolyProxyCallback(polyProxyCallback);
    }

    /**
     * 移除横幅
     *
     * @param cpPlaceId 广告位id
     */
    public void removeGameBannerAtADPlaceId(final String cpPlaceId) {
        removeBanner(cpPlaceId);
    }

    /**
     * 显示顶部的横幅
     *
     * @param cpPlaceId 广告位id
     */
    public void showTopBannerAtADPlaceId(final String cpPlaceId) {
        // 0 = top position
        showBanner(cpPlaceId, 0);
    }

    /**
     * 显示底部的横幅
     *
     * @param cpPlaceId 广告位id
     */
    public void showBottomBannerAtADPlaceId(final String cpPlaceId) {
        // 1 = bottom position
        showBanner(cpPlaceId, 1);
    }

    public void hideTopBanner() {
        // Position 0 matches the top value used by showTopBannerAtADPlaceId.
        hideBanner(0);
    }

    public void hideBottomBanner() {
        // Position 1 matches the bottom value used by showBottomBannerAtADPlaceId.
        hideBanner(1);
    }

    /**
     * Replaces any listener already stored for the placement. A null callback only removes the old
     * one, so passing ("p1", null) leaves "p1" with no listener.
     */
    public void addBannerCallbackAtADPlaceId(String cpPlaceId, UPBannerAdListener callback){
        // 保持最新的CallBack
        if (mCallbacks.containsKey(cpPlaceId)) {
            mCallbacks.remove(cpPlaceId);
        }

        if (callback != null) {
            mCallbacks.put(cpPlaceId, callback);
        }
    }

    public void removeBannerCallbackAtADPlaceId(String cpPlaceId){
        // Removing an id that has no listener changes nothing.
        if (mCallbacks.containsKey(cpPlaceId)) {
            mCallbacks.remove(cpPlaceId);
        }
    }

    public void setTopBannerForHuaWeiP20(int topPadding){
        setTopBannerTopPadding(topPadding);
    }

    /**
     * ---------------------- EasyBaner callbacks ----------------------
     */

    private com.up.ads.unity.___2 polyProxyCallback = new com.up.ads.unity.___2() {

        @Override
        public void invokeUnitySendMessage(String methodName, String gamedata, String mUnitId) {
            // 回调Listener

            try {
                // Events with an empty or null method name or unit id are dropped. Names other
                // than the two matched below are ignored.
                if (TextUtils.isEmpty(methodName) || TextUtils.isEmpty(mUnitId)) {
                    return;
                }

                if (mCallbacks.containsKey(mUnitId)) {
                    UPBannerAdListener listener = mCallbacks.get(mUnitId);
                    if (listener != null) {
                        if ("banner_didshow".equals(methodName)) {
                            listener.onDisplayed();
                        } else if ("banner_didclick".equals(methodName)) {
                            listener.onClicked();
                        }
                    }
                }

            } catch (Throwable e) {
                // Any Throwable from a listener is caught and printed, so it never propagates back
                // into the caller of the proxy callback.
                e.printStackTrace();
            }
        }
    };

}
