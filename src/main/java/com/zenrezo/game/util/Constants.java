/*
 * Compile-time string constants: one WX_APP_ID_ entry per channel suffix, and the purchasable
 * product identifiers. Being static final String literals, they are copied into every class that
 * uses them at compile time, so changing a value needs those classes recompiled too, not only this
 * one.
 */
package com.zenrezo.game.util;

public class Constants {


    /**
     * Channels are told apart only by the name suffix; nothing in this class maps a suffix to a
     * channel value.
     */
    public static final String WX_APP_ID_360 = "YOUR_WX_APP_ID_360";
    public static final String WX_APP_ID_UC = "YOUR_WX_APP_ID_UC";
    public static final String WX_APP_ID_BAIDU = "YOUR_WX_APP_ID_BAIDU";
    public static final String WX_APP_ID_LIANXIANG = "";
    public static final String WX_APP_ID_XIAOMI = "YOUR_WX_APP_ID_XIAOMI";
    public static final String WX_APP_ID_HUAWEI = "";
    public static final String WX_APP_ID_WANDOUJIA = "YOUR_WX_APP_ID_WANDOUJIA";
    public static final String WX_APP_ID_XINLANG = "";
    public static final String WX_APP_ID_OGP = "";
    public static final String WX_APP_ID_TT = "";

    public static final String WX_APP_ID_MEIZU = "";
    public static final String WX_APP_ID_DIANXIN = "";
    public static final String WX_APP_ID_4399 = "YOUR_WX_APP_ID_4399";
    public static final String WX_APP_ID_VIVO = "";
    public static final String WX_APP_ID_JINLI = "YOUR_WX_APP_ID_JINLI";
    public static final String WX_APP_ID_KUPAI = "YOUR_WX_APP_ID_KUPAI";
    public static final String WX_APP_ID_SOUGOU = "";
    public static final String WX_APP_ID_AIQIYI = "";
    public static final String WX_APP_ID_YUEYOU = "";
    public static final String WX_APP_ID_ANZHI = "";
    public static final String WX_APP_ID_LEITING = "";
    public static final String WX_APP_ID_NUBIA = "";
    public static final String WX_APP_ID_QIK = "";
    public static final String WX_APP_ID_GUAIMAO = "";
    public static final String WX_APP_ID_PPTV = "";
    public static final String WX_APP_ID_DOUYU = "";
    public static final String WX_APP_ID_GUOPAN = "";
    public static final String WX_APP_ID_QIANBAO = "YOUR_WX_APP_ID_QIANBAO";
    public static final String WX_APP_ID_DANGYUE = "YOUR_WX_APP_ID_DANGYUE";
    public static final String WX_APP_ID_MUZHIWAN = "YOUR_WX_APP_ID_MUZHIWAN";

    /**
     * A constant's number is not its amount: ID1 is iap_crystals_6, ID7 is iap_package_6 and ID16
     * is com.zenrezo.cave.coupon.6, so search by value, not by index.
     */
    public static final String GP_IAP_PRODUCT_ID1 = "iap_crystals_6";
    public static final String GP_IAP_PRODUCT_ID2 = "iap_crystals_18";
    public static final String GP_IAP_PRODUCT_ID3 = "iap_crystals_30";
    public static final String GP_IAP_PRODUCT_ID4 = "iap_crystals_68";
    public static final String GP_IAP_PRODUCT_ID5 = "iap_crystals_128";
    public static final String GP_IAP_PRODUCT_ID6 = "iap_crystals_328";
    /**
     * Package identifiers reuse the crystal amounts 6, 18, 30, 68, 128 and 328 and add 102 and
     * 198, giving eight entries from ID7 to ID14.
     */
    public static final String GP_IAP_PRODUCT_ID7 = "iap_package_6";
    public static final String GP_IAP_PRODUCT_ID8 = "iap_package_18";
    public static final String GP_IAP_PRODUCT_ID9 = "iap_package_30";

    public static final String GP_IAP_PRODUCT_ID10 = "iap_package_68";
    public static final String GP_IAP_PRODUCT_ID11 = "iap_package_102";
    public static final String GP_IAP_PRODUCT_ID12 = "iap_package_128";

    public static final String GP_IAP_PRODUCT_ID13 = "iap_package_198";
    public static final String GP_IAP_PRODUCT_ID14 = "iap_package_328";
    /**
     * Coupon identifiers carry the dotted com.zenrezo.cave prefix instead of the underscore style
     * above, and cover 6, 18, 30, 68, 128, 198, 328 and 648 across ID16 to ID23.
     */
    public static final String GP_IAP_PRODUCT_ID16 = "com.zenrezo.cave.coupon.6";
    public static final String GP_IAP_PRODUCT_ID17 = "com.zenrezo.cave.coupon.18";
    public static final String GP_IAP_PRODUCT_ID18 = "com.zenrezo.cave.coupon.30";

    public static final String GP_IAP_PRODUCT_ID19 = "com.zenrezo.cave.coupon.68";
    public static final String GP_IAP_PRODUCT_ID20 = "com.zenrezo.cave.coupon.128";
    public static final String GP_IAP_PRODUCT_ID21 = "com.zenrezo.cave.coupon.198";
    public static final String GP_IAP_PRODUCT_ID22 = "com.zenrezo.cave.coupon.328";
    public static final String GP_IAP_PRODUCT_ID23 = "com.zenrezo.cave.coupon.648";
}
