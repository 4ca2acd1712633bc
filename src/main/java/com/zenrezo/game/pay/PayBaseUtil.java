/*
 * Static lookup tables that map numeric product types and prices to each other and to product
 * details. getPayInfo is the main table, and its price is what handleSuccessNotify and
 * GPMainActivity.buySuccessNotify read. Types it does not list fall back to MyIapUtil's package
 * price. The other methods turn a price into a coupon type or a currency amount, turn a type into
 * a Play SKU, and build the JSON that receipt callbacks carry. None of them keeps state, so they
 * can be called in any order.
 */
package com.zenrezo.game.pay;

import com.alibaba.fastjson.JSON;
import com.zenrezo.game.util.MyIapUtil;

import java.util.HashMap;
import java.util.Map;

public class PayBaseUtil {

    /**
     * 根据商品类型取商品信息，未知且无价格的类型返回 null
     */
    public static PayBaseInfo getPayInfo(int payId) {
        // These defaults are replaced by every branch that returns an object, so no result keeps a
        // price of 0.
        String productId = "";
        int price = 0;
        String goodsName = "";
        String goodsDes = "";
        // Type 104050 is checked before the switch; it gets price 68, the same tier that buyGPIAP
        // buys as "iap_package_68".
        if (payId == 104050) {
            productId = String.valueOf(104050);
            price = 68;
            goodsName = "宠物礼包";
            goodsDes = "获得一只宠物";
        } else {

            // Each case fixes the price used for revenue. For example, 50005 gives price 128 and
            // 50101 gives price 6.
            switch (payId) {
                //------------------水晶-------------------------
                case 50001:
                    productId = String.valueOf(50001);
                    price = 6;
                    goodsName = "小堆水晶";
                    goodsDes = "获得300水晶";
                    break;
                case 50002:
                    productId = String.valueOf(50002);
                    price = 18;
                    goodsName = "小盒水晶";
                    goodsDes = "获得900水晶";
                    break;
                case 50003:
                    productId = String.valueOf(50003);
                    price = 30;
                    goodsName = "小袋水晶";
                    goodsDes = "获得1500水晶";
                    break;
                case 50004:
                    productId = String.valueOf(50004);
                    price = 68;
                    goodsName = "大袋水晶";
                    goodsDes = "获得3400水晶";
                    break;
                case 50005:
                    productId = String.valueOf(50005);
                    price = 128;
                    goodsName = "小箱水晶";
                    goodsDes = "获得6400水晶";
                    break;
                case 50006:
                    productId = String.valueOf(50006);
                    price = 328;
                    goodsName = "大箱水晶";
                    goodsDes = "获得16400水晶";
                    break;

                //------------------抵价券礼包-------------------------
                case 50101:
                    // Coupon entries leave the description empty, and their names show ten times
                    // the price, as in 6 giving "60点券".
                    productId = String.valueOf(50101);
                    price = 6;
                    goodsName = "60点券";
                    goodsDes = "";
                    break;
                case 50102:
                    productId = String.valueOf(50102);
                    price = 18;
                    goodsName = "180点券";
                    goodsDes = "";
                    break;
                case 50103:
                    productId = String.valueOf(50103);
                    price = 30;
                    goodsName = "300点券";
                    goodsDes = "";
                    break;
                case 50104:
                    productId = String.valueOf(50104);
                    price = 68;
                    goodsName = "680点券";
                    goodsDes = "";
                    break;

                case 50105:
                    productId = String.valueOf(50105);
                    price = 128;
                    goodsName = "1280点券";
                    goodsDes = "";
                    break;
                case 50106:
                    productId = String.valueOf(50106);
                    price = 198;
                    goodsName = "1980点券";
                    goodsDes = "";
                    break;
                case 50107:
                    productId = String.valueOf(50107);
                    price = 328;
                    goodsName = "3280点券";
                    goodsDes = "";
                    break;
                case 50108:
                    productId = String.valueOf(50108);
                    price = 648;
                    goodsName = "6480点券";
                    goodsDes = "";
                    break;

                //------------------大礼包-------------------------
                case 102001: // 6元大礼包
                    productId = String.valueOf(102001);
                    price = 6;
                    goodsName = "6元大礼包";
                    goodsDes = "获得6元大礼包的奖励";
                    break;
                case 102002: // 18元大礼包
                    productId = String.valueOf(102002);
                    price = 18;
                    goodsName = "18元大礼包";
                    goodsDes = "获得18元大礼包的奖励";
                    break;
                case 102003: // 30元大礼包
                    productId = String.valueOf(102003);
                    price = 30;
                    goodsName = "30元大礼包";
                    goodsDes = "获得30元大礼包的奖励";
                    break;
                case 102004: // 30元大礼包
                    productId = String.valueOf(102004);
                    price = 30;
                    goodsName = "30元大礼包";
                    goodsDes = "获得30元大礼包的奖励";
                    break;
                case 102005: // 30元大礼包
                    productId = String.valueOf(102005);
                    price = 30;
                    goodsName = "30元大礼包";
                    goodsDes = "获得30元大礼包的奖励";
                    break;

                case 104006:
                    /**宠物礼包 **/
                    productId = String.valueOf(104006);
                    price = 6;
                    goodsName = "宠物资源礼包";
                    goodsDes = "";
                    break;
                case 104007:
                    /**宠物礼包 **/
                    productId = String.valueOf(104007);
                    price = 30;
                    goodsName = "宠物资源礼包";
                    goodsDes = "";
                    break;

                case 200001:
                    productId = String.valueOf(200001);
                    price = 68;
                    goodsName = "冒险者补给";
                    goodsDes = "";
                    break;
                case 200002:
                    productId = String.valueOf(200002);
                    price = 68;
                    goodsName = "探险执照";
                    goodsDes = "";
                    break;
                default:
                    productId = String.valueOf(payId);
                    // Unlisted types such as event packages take their price from MyIapUtil. A
                    // price of 0 marks the type as unknown.
                    price = MyIapUtil.getPackagePrice(payId);
                    if (price != 0) {
                        goodsName = "活动礼包";
                        goodsDes = "";
                    } else {
                        // Callers must check for null; both success notifiers treat it as price 0.
                        return null;
                    }
                    break;
            }
        }
        // The id string is always the decimal form of payId, for example 50002 gives "50002".
        return new PayBaseInfo(productId, price, goodsName, goodsDes);

    }

    /**
     * 金额转商品ID
     */
    public static String getProductTypeFromPrice(int price) {
        // Inverse of the coupon prices in getPayInfo. For example, 198 gives "50106", and any
        // unlisted price, such as 98, gives null.
        String type = null;
        switch (price) {
            case 6:
                type = String.valueOf(50101);
                break;
            case 18:
                type = String.valueOf(50102);
                break;
            case 30:
                type = String.valueOf(50103);
                break;
            case 68:
                type = String.valueOf(50104);
                break;
            case 128:
                type = String.valueOf(50105);
                break;
            case 198:
                type = String.valueOf(50106);
                break;
            case 328:
                type = String.valueOf(50107);
                break;
            case 648:
                type = String.valueOf(50108);
                break;
        }
        return type;
    }

    /**
     * 打印支付成功信息
     */
    public static void handleSuccessNotify(String platformTag, int productType, String transactionId) {
        PayBaseInfo payBaseInfo = PayBaseUtil.getPayInfo(productType);
        int price = 0;
        if (payBaseInfo != null) {
            price = payBaseInfo.price;
        }
        System.out.println(platformTag + " buySuccessNotify " + " productType=" + productType + " transactionId=" + transactionId + "  amount=" + price);
    }

    /**
     * Builds the same envelope as GPMainActivity.makeReceiveData but from ready-made strings. For
     * example, restore false with order "A1" and empty customData gives only platformRestore 0 and
     * transactionIndetifier "A1".
     */
    public static String makeBackJson(boolean restore, String orderId, String customData) {
        Map<String, Object> m = new HashMap<String, Object>();
        //是否是重新补单
        m.put("platformRestore", (restore) ? 1 : 0);
        // A null or empty value leaves its key out entirely instead of writing an empty field.
        if (customData != null && !customData.equals("")) {
            m.put("receiveData", customData);
        }
        if (orderId != null && !orderId.equals("")) {
            m.put("transactionIndetifier", orderId);
        }
        return JSON.toJSONString(m);
    }

    /**
     * 金额转游戏货币数量
     */
    public static int getInGameCurrencyFromPrice(int price) {
        // Each listed price gives ten times its value, for example 68 gives 680. Any other price,
        // including 198, returns 0.
        int diamonds = 0;
        switch (price) {
            case 6:
                diamonds = 60;
                break;
            case 18:
                diamonds = 180;
                break;
            case 30:
                diamonds = 300;
                break;
            case 68:
                diamonds = 680;
                break;
            case 128:
                diamonds = 1280;
                break;
            case 328:
                diamonds = 3280;
                break;
            case 648:
                diamonds = 6480;
                break;
        }
        return diamonds;
    }

    /**
     * 根据typeId 取productId
     */
    public static String getPayProductId(int typeId) {
        // Covers only the six crystal types and packages 102001 and 102002, matching the SKUs that
        // buyGPIAP uses for them. Every other type, including the coupons, returns an empty
        // string.
        String productId = "";
        switch (typeId) {
            case 50001:
                productId = "iap_crystals_6";
                break;
            case 50002:
                productId = "iap_crystals_18";
                break;
            case 50003:
                productId = "iap_crystals_30";
                break;
            case 50004:
                productId = "iap_crystals_68";
                break;
            case 50005:
                productId = "iap_crystals_128";
                break;
            case 50006:
                productId = "iap_crystals_328";
                break;
            case 102001: // 6元大礼包
                productId = "iap_package_6";
                break;
            case 102002: // 18元大礼包
                productId = "iap_package_18";
                break;
            default:
                productId = "";
                break;
        }
        return productId;
    }

}
