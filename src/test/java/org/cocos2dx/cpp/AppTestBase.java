/*
 * Gives every test in a subclass a freshly launched AppActivity, taken through Robolectric's
 * setup() before each test method. Subclasses call idle() to run work queued on the main looper
 * before they assert, and lastNative to read the newest native call under a prefix.
 */
package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.cocos2dx.nativegame.NativeCalls;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Starts the app as the launcher does, with no native calls kept from before. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected ActivityController<AppActivity> controller;
    protected AppActivity activity;

    @Before
    public void startApp() {
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        // Startup work runs first so that the native calls it makes are already in the log when
        // clear() empties it.
        idle();
        NativeCalls.clear();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String lastNative(String prefix) {
        return NativeCalls.last(prefix);
    }
}
