package com.zenrezo.game.tools;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * Keys that native code keeps in the engine's settings.
 */
public class KeyUtil {

    /** The signed-in user's id, or "" when nobody is signed in. */
    public static String getKtUserId() {
        // An unset key also yields the default "", so "" covers never signed in too.
        return Cocos2dxHelper.getStringForKey("KEY_KT_USER_ID", "");
    }
}
