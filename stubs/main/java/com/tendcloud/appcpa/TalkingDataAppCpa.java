/*
 * Stand-in for the TalkingData attribution SDK, which no registry serves: nothing is sent. It
 * keeps each payment it is told of, so that they can be read.
 */
package com.tendcloud.appcpa;

import java.util.ArrayList;
import java.util.List;

public class TalkingDataAppCpa {

    private static final List<String> payments = new ArrayList<String>();

    public static void onPay(String account, String orderId, int amount, String currencyType, String payType) {
        payments.add(account + " " + orderId + " " + amount + " " + currencyType + " " + payType);
    }

    /** Each payment as "account orderId amount currency payType". */
    public static List<String> getPayments() {
        return payments;
    }
}
