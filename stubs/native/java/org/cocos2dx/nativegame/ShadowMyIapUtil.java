/*
 * The native game's side of MyIapUtil (see NativeCalls).
 */
package org.cocos2dx.nativegame;

import com.zenrezo.game.util.MyIapUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MyIapUtil.class)
public class ShadowMyIapUtil {
    @Implementation
    protected static void buyIAPSuccess(int payCode, int payType, String receiveData) {
        NativeCalls.record("MyIapUtil.buyIAPSuccess", payCode, payType, receiveData);
    }

    @Implementation
    protected static void buyIAPCallBack(int payType, int payStatus) {
        NativeCalls.record("MyIapUtil.buyIAPCallBack", payType, payStatus);
    }
}
