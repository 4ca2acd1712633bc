/*
 * Checks PayBaseUtil's product table against ids and prices, how event packages priced through
 * MyIapUtil get a grade and pay info, and how makeBackJson builds the result JSON handed to native
 * code. Prices set here stay in MyIapUtil's static map for the rest of the test run.
 */
package com.zenrezo.game.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zenrezo.game.util.MyIapUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayBaseUtilTest {

    @Test
    public void payInfoForListedSpecialPricedAndUnknownIds() {
        // 50004 is a listed crystal product priced 68; 104050 is another listed id at the same
        // price.
        PayBaseInfo crystals = PayBaseUtil.getPayInfo(50004);
        assertEquals("50004", crystals.productId);
        assertEquals(68, crystals.price);
        assertEquals("获得3400水晶", crystals.goodsDes);

        PayBaseInfo pet = PayBaseUtil.getPayInfo(104050);
        assertEquals("104050", pet.productId);
        assertEquals(68, pet.price);

        // 400002 is not listed; once priced at 198 it gets the generic event-package info, and
        // grade 7, as 198 is the seventh entry of GRADE_PRICES.
        MyIapUtil.JNI_setPackagePrice(400002, 198);
        PayBaseInfo event = PayBaseUtil.getPayInfo(400002);
        assertEquals(198, event.price);
        assertEquals("活动礼包", event.goodsName);
        assertEquals(7, MyIapUtil.getPackageGrade(400002));

        // 99 is not in GRADE_PRICES, so grade 0; 400004 was never priced, so it has no pay info at
        // all.
        MyIapUtil.JNI_setPackagePrice(400003, 99);
        assertEquals(0, MyIapUtil.getPackageGrade(400003));
        assertNull(PayBaseUtil.getPayInfo(400004));
    }

    @Test
    public void pricesToProductsAndCurrency() {
        // Price 68 maps to product 50104 and 102 to none; 648 gives 6480 currency while 198 gives
        // 0.
        assertEquals("50104", PayBaseUtil.getProductTypeFromPrice(68));
        assertNull(PayBaseUtil.getProductTypeFromPrice(102));
        assertEquals(6480, PayBaseUtil.getInGameCurrencyFromPrice(648));
        assertEquals(0, PayBaseUtil.getInGameCurrencyFromPrice(198));
        // 102002 has the store id iap_package_18; 102003 has none and gets "" rather than null.
        assertEquals("iap_package_18", PayBaseUtil.getPayProductId(102002));
        assertEquals("", PayBaseUtil.getPayProductId(102003));
    }

    @Test
    public void backJsonLeavesOutEmptyValues() {
        // Empty and null values are left out entirely; a restore writes platformRestore 1,
        // otherwise 0.
        assertEquals("{\"platformRestore\":1}", PayBaseUtil.makeBackJson(true, "", null));
        assertEquals("{\"platformRestore\":0,\"receiveData\":\"r\",\"transactionIndetifier\":\"o-1\"}",
                PayBaseUtil.makeBackJson(false, "o-1", "r"));
    }
}
