/*
 * Starts Google Play in-app purchases for numeric game product types and reports their results.
 * init stores the application context and creates the IabHelper, and it must run before any
 * purchase. buyIAP and buyGPIAP turn a product type into a Play SKU and an order id, which they
 * keep in static fields. getPrice then posts the purchase request to the main thread.
 * handleOrderID wraps a completed Purchase as JSON through makeReceiveData for MyIapUtil's success
 * callback, and buySuccessNotify looks up the price through PayBaseUtil, converts it to US dollars
 * and logs an AppsFlyer purchase event.
 */
package com.zenrezo.game.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.zenrezo.game.tools.KeyUtil;
import com.zenrezo.game.util.MyIapUtil;
import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.Purchase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SKU_PayCallId, PRODUCT_TYPE and SKU_GAS are static, so every instance shares the product chosen
 * by the most recent buyGPIAP call.
 */
public class GPMainActivity extends Activity implements PayInterface {
    //ID
    static int SKU_PayCallId;
    //当前 ID
    public static int PRODUCT_TYPE;
    //商品ID
    static String SKU_GAS = "0";

    //商品列表
    static String[] sku_arry = {
            //Money play
            "iap_crystals_6",
            "iap_crystals_18",
            "iap_crystals_30",
            "iap_crystals_68",
            "iap_crystals_128",
            "iap_crystals_328",
            //包年包月以及专用礼包
            "iap_package_6",
            "iap_package_18",
            "iap_package_30",
            "iap_package_68",
            "iap_package_102",
            "iap_package_128",
            "iap_package_198",
            "iap_package_328",
            //消耗型商品 - 类似代金券
            "com.zenrezo.cave.coupon.6",
            "com.zenrezo.cave.coupon.18",
            "com.zenrezo.cave.coupon.30",
            "com.zenrezo.cave.coupon.68",
            "com.zenrezo.cave.coupon.128",
            "com.zenrezo.cave.coupon.198",
            "com.zenrezo.cave.coupon.328",
            "com.zenrezo.cave.coupon.648",
    };

    public static int RC_REQUEST = 10001;
    /**
     * Set only by init and passed to every AppsFlyer call in buySuccessNotify, so it is null until
     * init has run.
     */
    private static Context mContext;//上下文

    int mTank;
    public static final int HANDLER_GP_TIMELINE = 1211;
    static final String TAG = "GPMainActivity TAG";
    private Boolean exceptionOrder = false; //异常订单处理
    private Boolean isLogin = false;
    private List<Purchase> productIDList = new ArrayList<Purchase>();

    /**
     * Holds the object that last ran init; getInstance creates a bare one only if init has not run
     * yet.
     */
    private static GPMainActivity instance;//接口单例
    private static String RECOVERY = "recoveryOrders";//购买未完成的订单

    public GPMainActivity() {
    }

    /**
     * An object made here has no IabHelper until init runs on it. Its purchases then fail inside
     * the posted runnable and end in setBuyIAPCallBack(2, 8).
     */
    public static GPMainActivity getInstance() {
        if (instance == null) {
            instance = new GPMainActivity();
        }
        return instance;
    }

    /**
     * Created in init and disposed and nulled in onDestroy; getPrice uses it on the main thread.
     */
    IabHelper mHelper;
    boolean mIsPremium = false;

    /**
     * 初始化
     */
    public void init(Activity mainActivity) {
        // Keeps the application context rather than the activity, so the static field does not
        // hold a closed activity.
        mContext = mainActivity.getApplicationContext();
        // Makes getInstance return this initialized object instead of building an uninitialized
        // one.
        instance = this;
        // Create the helper
        mHelper = new IabHelper(mainActivity);
        // enable debug logging (for a production application, you should set this to false).

        mHelper.enableDebugLogging(false);
    }

    /**
     * Maps a product type to the Play SKU to buy and uses the type itself as the order id. For
     * example, 50003 gives SKU "iap_crystals_30" and order id "50003". Several types share one
     * SKU: 102003, 102004, 102005 and 104007 all buy "iap_package_30". Only the order id tells
     * those purchases apart.
     */
    public void buyGPIAP(final Context context, final int productType) {
        // Recorded before the mapping so that getSkuID can fall back to the type that was last
        // requested.
        PRODUCT_TYPE = productType;
        // productType 转换为 商品ID
        try {
            switch (productType) {
                case 50001:
                    SKU_PayCallId = 50001;
                    SKU_GAS = "iap_crystals_6";
                    break;
                case 50002:
                    SKU_PayCallId = 50002;
                    SKU_GAS = "iap_crystals_18";
                    break;
                case 50003:
                    SKU_PayCallId = 50003;
                    SKU_GAS = "iap_crystals_30";
                    break;
                case 50004:
                    SKU_PayCallId = 50004;
                    SKU_GAS = "iap_crystals_68";
                    break;
                case 50005:
                    SKU_PayCallId = 50005;
                    SKU_GAS = "iap_crystals_128";
                    break;
                case 50006:
                    SKU_PayCallId = 50006;
                    SKU_GAS = "iap_crystals_328";
                    break;

                //--------------代金券------------
                case 50101:
                    SKU_PayCallId = 50101;
                    SKU_GAS = "com.zenrezo.cave.coupon.6";
                    break;
                case 50102:
                    SKU_PayCallId = 50102;
                    SKU_GAS = "com.zenrezo.cave.coupon.18";
                    break;
                case 50103:
                    SKU_PayCallId = 50103;
                    SKU_GAS = "com.zenrezo.cave.coupon.30";
                    break;
                case 50104:
                    SKU_PayCallId = 50104;
                    SKU_GAS = "com.zenrezo.cave.coupon.68";
                    break;
                case 50105:
                    SKU_PayCallId = 50105;
                    SKU_GAS = "com.zenrezo.cave.coupon.128";
                    break;
                case 50106:
                    SKU_PayCallId = 50106;
                    SKU_GAS = "com.zenrezo.cave.coupon.198";
                    break;
                case 50107:
                    SKU_PayCallId = 50107;
                    SKU_GAS = "com.zenrezo.cave.coupon.328";
                    break;
                case 50108:
                    SKU_PayCallId = 50108;
                    SKU_GAS = "com.zenrezo.cave.coupon.648";
                    break;
                //--------------------------------
                case 102001: // 6元大礼包
                    SKU_PayCallId = 102001;
                    SKU_GAS = "iap_package_6";
                    break;
                case 102002: // 18元大礼包
                    SKU_PayCallId = 102002;
                    SKU_GAS = "iap_package_18";
                    break;
                case 102003: // 30元大礼包
                    SKU_PayCallId = 102003;
                    SKU_GAS = "iap_package_30";
                    break;
                case 102004: // 30元大礼包
                    SKU_PayCallId = 102004;
                    SKU_GAS = "iap_package_30";
                    break;
                case 102005: // 30元大礼包
                    SKU_PayCallId = 102005;
                    SKU_GAS = "iap_package_30";
                    break;
                //------------宠物礼包 start--------
                case 104006:
                    SKU_PayCallId = 104006;
                    SKU_GAS = "iap_package_6";
                    break;
                case 104007:
                    SKU_PayCallId = 104007;
                    SKU_GAS = "iap_package_30";
                    break;
                //--------------宠物礼包 end----------------
                case 200001:
                    SKU_PayCallId = 200001;
                    SKU_GAS = "iap_package_68";
                    break;
                case 200002:
                    SKU_PayCallId = 200002;
                    SKU_GAS = "iap_package_68";
                    break;
                //---------int 专用礼包 start-------
                case 104050:
                    SKU_PayCallId = 104050;
                    SKU_GAS = "iap_package_68";
                    break;
                //---------int 专用礼包 end-------
                default:
                    // Types without their own case go to MyIapUtil.getPackageGrade. Grades 1 to 8
                    // pick a package SKU by price tier, so grade 5 gives "iap_package_102".
                    SKU_PayCallId = productType;
                    int grade = MyIapUtil.getPackageGrade(productType);
                    if (grade == 1) {
                        SKU_GAS = "iap_package_6";
                    } else if (grade == 2) {
                        SKU_GAS = "iap_package_18";
                    } else if (grade == 3) {
                        SKU_GAS = "iap_package_30";
                    } else if (grade == 4) {
                        SKU_GAS = "iap_package_68";
                    } else if (grade == 5) {
                        SKU_GAS = "iap_package_102";
                    } else if (grade == 6) {
                        SKU_GAS = "iap_package_128";
                    } else if (grade == 7) {
                        SKU_GAS = "iap_package_198";
                    } else if (grade == 8) {
                        SKU_GAS = "iap_package_328";
                    }
                    break;
            }
            // Only posts the request and returns at once, so this try block covers the mapping and
            // the posting but not the purchase itself.
            getPrice(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 在主线程发起 Google Play 购买
     */
    private void getPrice(boolean restore) {
        // A handler on the main looper makes the purchase start on the UI thread, whatever thread
        // called buyGPIAP.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> mapParam = new HashMap<String, String>();
                    // The runnable reads the static SKU_GAS and SKU_PayCallId when it runs, not
                    // when it is posted. A buyGPIAP call made in between changes what gets bought.
                    mapParam.put("iapId", SKU_GAS);
                    mapParam.put("orderId", Integer.toString(SKU_PayCallId));
                    mHelper.purchase(mapParam);
                } catch (Exception e) {
                    e.printStackTrace();
                    // The caller has already returned, so a failure here is reported through the
                    // purchase callback instead of being thrown.
                    setBuyIAPCallBack(2, 8);
                }
            }
        });
    }


    /**
     * Passes the product type, a fixed 2, and the JSON receipt to MyIapUtil's success callback.
     * The restore flag becomes platformRestore in that receipt.
     */
    public void handleOrderID(int productType, Purchase purchase, Boolean restore) {
        MyIapUtil.callBuyIAPSuccess(productType, 2, makeReceiveData(purchase, restore));
    }

    @Override
    public void onDestroy() {
        if (mHelper != null)
            mHelper.dispose();
        // Nulling the helper makes a later getPrice fail into its catch branch rather than use a
        // disposed helper.
        mHelper = null;
    }

    public void setBuyIAPCallBack(int type, int gmCode) {
        MyIapUtil.callBuyIAPCallBack(type, gmCode);
    }

    public static final int HANDLER_TEST = 1;

    /**
     * Builds the receipt JSON. With restore true it gives platformRestore 1, receiveData holding
     * the purchase JSON and signature, and transactionIndetifier holding the Play order id.
     */
    public String makeReceiveData(final Purchase orderInfo, final Boolean restore) {
        Map<String, Object> m = new HashMap<String, Object>();
        m.put("platformRestore", (restore) ? 1 : 0);
        Map<String, Object> m2 = new HashMap<String, Object>();
        m2.put("INAPP_PURCHASE_DATA", orderInfo.getOriginalJson());
        m2.put("INAPP_DATA_SIGNATURE", orderInfo.getSignature());
        // receiveData is a JSON string nested inside the outer JSON, so a reader must parse it a
        // second time.
        m.put("receiveData", JSON.toJSONString(m2));
        m.put("transactionIndetifier", orderInfo.getOrderId());
        return JSON.toJSONString(m);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Entry point from PayInterface; passes this object as the context argument.
     */
    @Override
    public void buyIAP(int productType) {
        buyGPIAP(this, productType);
    }

    /**
     * Maps only the six crystal SKUs back to their types, for example "iap_crystals_68" gives
     * 50004. A null skuId throws, since equals is called on it.
     */
    public int getSkuID(String skuId) {
        if (skuId.equals("iap_crystals_6")) {
            return 50001;
        }
        if (skuId.equals("iap_crystals_18")) {
            return 50002;
        }
        if (skuId.equals("iap_crystals_30")) {
            return 50003;
        }
        if (skuId.equals("iap_crystals_68")) {
            return 50004;
        }
        if (skuId.equals("iap_crystals_128")) {
            return 50005;
        }
        if (skuId.equals("iap_crystals_328")) {
            return 50006;
        }
        // Any other SKU, including every package and coupon, returns the type last passed to
        // buyGPIAP.
        return PRODUCT_TYPE;
    }

    /**
     * 向 AppsFlyer 上报支付成功事件
     */
    public void buySuccessNotify(int productType, String transactionId) {
        System.out.println("buySuccessNotify ");
        // Uses the game's user id when it is not empty, and otherwise the AppsFlyer device id, as
        // the customer id.
        String customerId = KeyUtil.getKtUserId();
        //判断playerId是否存在，
        if (customerId.equals("")) {
            // 没登录的玩家使用 appsFlyerID
            customerId = AppsFlyerLib.getInstance().getAppsFlyerUID(mContext);
        }
        // An unknown type makes getPayInfo return null, and the price then stays 0.
        PayBaseInfo payInfo = PayBaseUtil.getPayInfo(productType);
        int price = 0;
        if (payInfo != null) {
            price = payInfo.price;
        }
        // For example, type 50004 has price 68, which converts to 9.99.
        double usdPrice = transCNForUSDNumber(price);

        System.out.println("GooglePlay buySuccessNotify  productType="
                + productType + " transactionId=" + transactionId + "  amount=" + price + "  usdPrice=" + usdPrice);
        //appflyers
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_revenue", usdPrice);
        eventValue.put("af_content_type", "GooglePlay");
        // The content id field carries the player or device id chosen above, not a product id.
        eventValue.put("af_content_id", customerId);
        eventValue.put("af_currency", "USD");
        // The listener only logs the outcome; an error here does not touch the purchase callbacks.
        AppsFlyerLib.getInstance().logEvent(mContext, "af_purchase", eventValue, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "example appflyer onSuccess:af_purchase Event sent successfully");
            }

            @Override
            public void onError(int code, String message) {
                Log.d(TAG, "example appflyer onError:af_purchase code=" + code + " msg=" + message);
            }
        });
    }

    //美金转换
    public double transCNForUSDNumber(int price) {
        // Converts a price tier to a fixed dollar figure. A price with no branch, such as 102,
        // returns 0.0, so the event then reports zero revenue.
        double usdPrice = 0;
        if (price == 6) {
            usdPrice = 0.99;
        } else if (price == 18) {
            usdPrice = 2.99;
        } else if (price == 30) {
            usdPrice = 4.99;
        } else if (price == 68) {
            usdPrice = 9.99;
        } else if (price == 98) {
            usdPrice = 14.99;
        } else if (price == 128) {
            usdPrice = 19.99;
        } else if (price == 198) {
            usdPrice = 29.99;
        } else if (price == 328) {
            usdPrice = 49.99;
        } else if (price == 648) {
            usdPrice = 99.99;
        }
        return usdPrice;
    }
}
