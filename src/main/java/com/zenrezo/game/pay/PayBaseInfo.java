/*
 * Holds a product's id string, price, display name and description, as built by
 * PayBaseUtil.getPayInfo.
 */
package com.zenrezo.game.pay;

public class PayBaseInfo {
    public String productId;
    public int price;
    public String goodsName;
    public String goodsDes;


    PayBaseInfo(String productId, int price, String goodsName, String goodsDes) {
        this.productId = productId;
        this.price = price;
        this.goodsName = goodsName;
        this.goodsDes = goodsDes;
    }
}
