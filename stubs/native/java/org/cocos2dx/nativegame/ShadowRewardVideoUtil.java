/*
 * The native game's side of RewardVideoUtil (see NativeCalls).
 */
package org.cocos2dx.nativegame;

import com.zenrezo.game.util.RewardVideoUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(RewardVideoUtil.class)
public class ShadowRewardVideoUtil {
    @Implementation
    protected static void callbackResult(String result) {
        NativeCalls.record("RewardVideoUtil.callbackResult", result);
    }
}
