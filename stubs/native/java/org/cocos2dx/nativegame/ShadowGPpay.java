/*
 * The native game's side of GPpay (see NativeCalls).
 */
package org.cocos2dx.nativegame;

import com.zenrezo.game.GP.GPpay;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GPpay.class)
public class ShadowGPpay {
    @Implementation
    protected static void buyIAPSuccess(int payCode, int payType, String receiveData) {
        NativeCalls.record("GPpay.buyIAPSuccess", payCode, payType, receiveData);
    }

    @Implementation
    protected static void buyIAPCallBack(int payType, int payStatus) {
        NativeCalls.record("GPpay.buyIAPCallBack", payType, payStatus);
    }
}
