/*
 * Runs both purchase paths end to end against IabHelper, whose static setPaid chooses whether the
 * store reports payment, and checks the native callbacks and the analytics events each path logs.
 * The current path, MyIapUtil.JNI_buyIAP, reports through MyIapUtil and AppsFlyer; the older one,
 * GPpay.JNI_buyIAP, reports through GPpay and TalkingData. A purchase already owned when the
 * activity starts comes back as a restore.
 */
package com.zenrezo.game.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.appsflyer.AppsFlyerLib;
import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Purchase;
import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.zenrezo.game.GP.GPpay;
import com.zenrezo.game.util.MyIapUtil;

import java.util.List;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.AppTestBase;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

public class PurchaseTest extends AppTestBase {

    @After
    public void unpaid() {
        // setPaid is static, so it is reset after each test to keep a paid store from carrying
        // into the next.
        IabHelper.setPaid(false);
    }

    /** The JSON of the last native success call that starts with prefix. */
    private static JSONObject successJson(String prefix) {
        // A call reads like MyIapUtil.buyIAPSuccess(50004, 2, {...}); the JSON runs from the first
        // { to just before the closing parenthesis. Such a call must exist, or call is null and
        // this throws.
        String call = lastNative(prefix);
        return JSON.parseObject(call.substring(call.indexOf('{'), call.length() - 1));
    }

    private static String lastOf(List<String> list) {
        return list.get(list.size() - 1);
    }

    @Test
    public void currentPathEndsUnpaidOrPaid() {
        MyIapUtil.JNI_buyIAP(50004);
        idle();
        // Unpaid ends in buyIAPCallBack with payType 2 and status 2, with no success call.
        assertEquals("MyIapUtil.buyIAPCallBack(2, 2)", lastNative("MyIapUtil."));

        IabHelper.setPaid(true);
        MyIapUtil.JNI_buyIAP(50004);
        idle();

        assertTrue(lastNative("MyIapUtil.").startsWith("MyIapUtil.buyIAPSuccess(50004, 2, {"));
        JSONObject back = successJson("MyIapUtil.buyIAPSuccess(");
        assertEquals(0, back.getIntValue("platformRestore"));
        // The current path uses the product type as transactionIndetifier; receiveData is JSON
        // text holding the purchase data, itself JSON, and a non-empty signature.
        assertEquals("50004", back.getString("transactionIndetifier"));
        JSONObject receipt = JSON.parseObject(back.getString("receiveData"));
        assertEquals("iap_crystals_68", JSON.parseObject(receipt.getString("INAPP_PURCHASE_DATA")).getString("productId"));
        assertTrue(receipt.getString("INAPP_DATA_SIGNATURE").length() > 0);
        String event = lastOf(AppsFlyerLib.getInstance().getLoggedEvents());
        // Price 68 is logged to AppsFlyer as 9.99 USD of revenue.
        assertTrue(event, event.startsWith("af_purchase ") && event.contains("af_revenue=9.99") && event.contains("af_currency=USD"));
    }

    @Test
    public void eventPackageBuysTheSkuOfItsGrade() {
        // 300001 is not listed; priced at 30 it is grade 3, so the store is asked for
        // iap_package_30 and AppsFlyer gets 4.99.
        assertNull(PayBaseUtil.getPayInfo(300001));
        MyIapUtil.JNI_setPackagePrice(300001, 30);
        IabHelper.setPaid(true);

        MyIapUtil.JNI_buyIAP(300001);
        idle();

        JSONObject receipt = JSON.parseObject(successJson("MyIapUtil.buyIAPSuccess(300001,").getString("receiveData"));
        assertEquals("iap_package_30", JSON.parseObject(receipt.getString("INAPP_PURCHASE_DATA")).getString("productId"));
        assertTrue(lastOf(AppsFlyerLib.getInstance().getLoggedEvents()).contains("af_revenue=4.99"));
    }

    @Test
    public void olderPathEndsUnpaidOrPaid() {
        // Product 1 on the older path reports as id 50001.
        GPpay.JNI_buyIAP(1);
        idle();
        assertEquals("GPpay.buyIAPCallBack(2, 2)", lastNative("GPpay."));

        IabHelper.setPaid(true);
        GPpay.JNI_buyIAP(1);
        idle();

        JSONObject back = successJson("GPpay.buyIAPSuccess(50001, 2, ");
        assertEquals(0, back.getIntValue("platformRestore"));
        // Here the transaction id is the store order id starting with GPA., which TalkingData
        // records with 600 CNY.
        assertTrue(back.getString("transactionIndetifier").startsWith("GPA."));
        String payment = lastOf(TalkingDataAppCpa.getPayments());
        assertTrue(payment, payment.contains(back.getString("transactionIndetifier") + " 600 CNY GooglePlay"));
    }

    @Test
    public void purchaseOwnedAtStartIsRestored() {
        IabHelper.setPaid(true);
        // Buying iap_crystals_18 outside the app leaves it owned; the finish listener is empty as
        // only the owned state matters.
        new IabHelper(activity, "").launchPurchaseFlow(activity, "iap_crystals_18", GPMainActivity.RC_REQUEST,
                new IabHelper.OnIabPurchaseFinishedListener() {
                    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                    }
                });
        idle();

        // Setting up a new AppActivity finds the owned purchase and reports it as product 50002
        // with platformRestore 1.
        Robolectric.buildActivity(AppActivity.class).setup();
        idle();

        assertEquals(1, successJson("GPpay.buyIAPSuccess(50002, 2, ").getIntValue("platformRestore"));
    }
}
