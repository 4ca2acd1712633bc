/*
 * The native game's side of com.zenrezo.game.util.GooglePlayGames (see NativeCalls).
 */
package org.cocos2dx.nativegame;

import com.zenrezo.game.util.GooglePlayGames;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GooglePlayGames.class)
public class ShadowGooglePlayGames {
    @Implementation
    protected static String loginCallback(int loginSuccess) {
        NativeCalls.record("util.GooglePlayGames.loginCallback", loginSuccess);
        return null;
    }
}
