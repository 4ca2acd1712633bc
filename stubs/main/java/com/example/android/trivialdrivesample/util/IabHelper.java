/*
 * Stand-in for the Play billing helper (a billing service, not rebuilt here; no network, no Play
 * screens), in the two forms that the two purchase activities call. It answers unpaid: only a
 * test's own call to setPaid makes it pay. A paid purchase stays owned, for the life of the
 * process, until it is consumed, and owned purchases show in the inventory. Answers come on the
 * main looper.
 */
package com.example.android.trivialdrivesample.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.zenrezo.game.pay.GPMainActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnConsumeMultiFinishedListener {
        void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
    }

    private static final Map<String, Purchase> owned = new LinkedHashMap<String, Purchase>();
    private static boolean paid;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private int purchaseRequestCode = -1;

    /** Tests only: whether the buyer pays. */
    public static void setPaid(boolean pays) {
        paid = pays;
    }

    /**
     * The public key is ignored; the TrivialDrive helper keeps it to check each purchase's
     * signature, and nothing here checks one.
     */
    public IabHelper(Context context, String base64PublicKey) {
        this.context = context;
    }

    public IabHelper(Activity activity) {
        this.context = activity;
    }

    public void enableDebugLogging(boolean enable) {
    }

    /**
     * This always succeeds without binding to anything, where the TrivialDrive helper binds to the
     * Play billing service and can report billing as unavailable.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        handler.post(new Runnable() {
            public void run() {
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        handler.post(new Runnable() {
            public void run() {
                listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."),
                        new Inventory(owned));
            }
        });
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        handler.post(new Runnable() {
            public void run() {
                listener.onConsumeFinished(purchase, consume(purchase));
            }
        });
    }

    public void consumeAsync(final List<Purchase> purchases, final OnConsumeMultiFinishedListener listener) {
        handler.post(new Runnable() {
            public void run() {
                List<IabResult> results = new ArrayList<IabResult>();
                for (Purchase purchase : purchases) {
                    results.add(consume(purchase));
                }
                listener.onConsumeMultiFinished(purchases, results);
            }
        });
    }

    private static IabResult consume(Purchase purchase) {
        if (owned.remove(purchase.getSku()) == null) {
            return new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned: " + purchase.getSku());
        }
        return new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku());
    }

    public void launchPurchaseFlow(Activity activity, final String sku, int requestCode,
                                   final OnIabPurchaseFinishedListener listener) {
        purchaseRequestCode = requestCode;
        handler.post(new Runnable() {
            public void run() {
                if (!paid) {
                    listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED,
                            "User canceled."), null);
                    return;
                }
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"),
                        buy(sku, "GPA." + UUID.randomUUID()));
            }
        });
    }

    /**
     * This only compares request codes; the TrivialDrive helper also reads the purchase out of
     * data and answers the purchase listener from here, which in this stub the posted runnable has
     * already done.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return requestCode == purchaseRequestCode;
    }

    /** The current form: iapId is the SKU, orderId carries the product type; it reports to GPMainActivity. */
    public void purchase(final Map<String, String> params) {
        handler.post(new Runnable() {
            public void run() {
                GPMainActivity shop = GPMainActivity.getInstance();
                if (!paid) {
                    shop.setBuyIAPCallBack(2, 2);
                    return;
                }
                Purchase purchase = buy(params.get("iapId"), params.get("orderId"));
                consume(purchase);
                int productType = Integer.parseInt(purchase.getOrderId());
                shop.handleOrderID(productType, purchase, false);
                shop.buySuccessNotify(productType, purchase.getOrderId());
            }
        });
    }

    private Purchase buy(String sku, String orderId) {
        try {
            JSONObject data = new JSONObject();
            data.put("orderId", orderId);
            data.put("packageName", context.getPackageName());
            data.put("productId", sku);
            data.put("purchaseTime", System.currentTimeMillis());
            data.put("purchaseState", 0);
            data.put("purchaseToken", UUID.randomUUID().toString());
            String json = data.toString();
            // Only Play can sign with its key: a digest of the data stands in for the signature.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(json.getBytes(StandardCharsets.UTF_8));
            Purchase purchase = new Purchase(sku, orderId, json, Base64.encodeToString(digest, Base64.NO_WRAP));
            owned.put(sku, purchase);
            return purchase;
        } catch (JSONException | NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * This does nothing, where the TrivialDrive helper unbinds from the billing service.
     */
    public void dispose() {
    }
}
