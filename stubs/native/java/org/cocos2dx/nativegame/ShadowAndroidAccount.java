/*
 * The native game's side of AndroidAccount (see NativeCalls).
 */
package org.cocos2dx.nativegame;

import com.zenrezo.game.account.AndroidAccount;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AndroidAccount.class)
public class ShadowAndroidAccount {
    @Implementation
    protected static void loginCallback(int loginFlag) {
        NativeCalls.record("AndroidAccount.loginCallback", loginFlag);
    }

    @Implementation
    protected static void switchAccountCallback(int loginFlag) {
        NativeCalls.record("AndroidAccount.switchAccountCallback", loginFlag);
    }

    @Implementation
    protected static void authCallback(int loginFlag, int userType) {
        NativeCalls.record("AndroidAccount.authCallback", loginFlag, userType);
    }
}
