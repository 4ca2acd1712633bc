package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startCreatesApplicationAndActivity() throws Exception {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

        assertTrue(activity.getApplication() instanceof CaveApplication);
        Context context = CaveApplication.getContextObject();
        assertSame(activity.getApplicationContext(), context);
        assertSame(activity, AppActivity.instance);
        assertEquals("4.1.8", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
    }
}
