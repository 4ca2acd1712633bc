package com.zenrezo.game.util;

import com.zenrezo.game.pay.GPMainActivity;
import com.zenrezo.game.pay.PayInterface;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * Purchases for native code: it hands a purchase to this build's store and queues the results
 * back on the GL thread. It also keeps the prices of event packages, which native code sets.
 */
public class MyIapUtil {

    /** Package prices by grade: grade 1 is iap_package_6, ..., grade 8 is iap_package_328. */
    private static final int[] GRADE_PRICES = {6, 18, 30, 68, 102, 128, 198, 328};

    /**
     * Prices may be set and read from different threads without locking. Setting an id again
     * replaces its earlier price.
     */
    private static final Map<Integer, Integer> packagePrices = new ConcurrentHashMap<Integer, Integer>();

    public static native void buyIAPSuccess(final int payCode, final int payType, final String receiveData);
    public static native void buyIAPCallBack(int payType, final int payStatus);

    /**
     * productType goes to the store unchanged. An event package id needs its price set through
     * JNI_setPackagePrice first, or its grade is 0.
     */
    public static void JNI_buyIAP(int productType) {
        PayInterface store = GPMainActivity.getInstance();
        store.buyIAP(productType);
    }

    /** Native code tells the price of each event package that PayBaseUtil does not list. */
    public static void JNI_setPackagePrice(int id, int price) {
        packagePrices.put(id, price);
    }

    /** 0 for a package nobody priced. */
    public static int getPackagePrice(int id) {
        Integer price = packagePrices.get(id);
        return price != null ? price : 0;
    }

    /** The place, 1 to 8, of the package's price among GRADE_PRICES; 0 when it is not there. */
    public static int getPackageGrade(int id) {
        int price = getPackagePrice(id);
        // Example: price 198 is at index 6, so grade 7. Price 99 matches nothing, so 0. An
        // unpriced package reads as 0, which is never a grade price, so it is grade 0 too.
        for (int i = 0; i < GRADE_PRICES.length; i++) {
            if (GRADE_PRICES[i] == price) {
                return i + 1;
            }
        }
        return 0;
    }

    public static void callBuyIAPSuccess(final int productType, final int payType, final String receiveData) {
        // queueEvent moves the result onto the GL thread, so native code never runs on whatever
        // thread the store answers on.
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                buyIAPSuccess(productType, payType, receiveData);
            }
        });
    }

    public static void callBuyIAPCallBack(final int payType, final int status) {
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                buyIAPCallBack(payType, status);
            }
        });
    }
}
