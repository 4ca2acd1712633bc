/*
 * The native game's side of AVCloudManager (see NativeCalls).
 */
package org.cocos2dx.nativegame;

import org.cocos2dx.cpp.AVCloudManager;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AVCloudManager.class)
public class ShadowAVCloudManager {
    @Implementation
    protected static void callbackResult(String result) {
        NativeCalls.record("AVCloudManager.callbackResult", result);
    }

    @Implementation
    protected static void callbackProgress(int progress) {
        NativeCalls.record("AVCloudManager.callbackProgress", progress);
    }
}
