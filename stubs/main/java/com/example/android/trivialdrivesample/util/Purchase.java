/*
 * Stand-in for the Play billing helper's purchase: the SKU, the order id, the purchase data as
 * Play's JSON and its signature.
 */
package com.example.android.trivialdrivesample.util;

public class Purchase {

    private final String sku;
    private final String orderId;
    private final String originalJson;
    private final String signature;

    /**
     * Not parsed from the JSON, unlike Play's helper.
     */
    public Purchase(String sku, String orderId, String originalJson, String signature) {
        this.sku = sku;
        this.orderId = orderId;
        this.originalJson = originalJson;
        this.signature = signature;
    }

    public String getSku() {
        return sku;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }
}
