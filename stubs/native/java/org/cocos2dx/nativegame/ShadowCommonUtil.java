/*
 * The native game's side of CommonUtil (see NativeCalls).
 */
package org.cocos2dx.nativegame;

import com.zenrezo.game.util.CommonUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(CommonUtil.class)
public class ShadowCommonUtil {
    @Implementation
    protected static void exitGame() {
        NativeCalls.record("CommonUtil.exitGame");
    }

    @Implementation
    protected static void showExitGameView() {
        NativeCalls.record("CommonUtil.showExitGameView");
    }

    @Implementation
    protected static void clickBack() {
        NativeCalls.record("CommonUtil.clickBack");
    }
}
