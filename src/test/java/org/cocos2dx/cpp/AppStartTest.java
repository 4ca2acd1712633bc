/*
 * Checks what launching the activity through the shared setup leaves behind: a CaveApplication
 * whose static context object is the activity's application context, the activity held in
 * AppActivity.instance, and version name 4.1.8.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;

public class AppStartTest extends AppTestBase {

    @Test
    public void startCreatesApplicationAndActivity() throws Exception {
        assertTrue(activity.getApplication() instanceof CaveApplication);
        Context context = CaveApplication.getContextObject();
        assertSame(activity.getApplicationContext(), context);
        assertSame(activity, AppActivity.instance);
        // The version name is read from the package manager's entry for the context's own package,
        // with no extra flags.
        assertEquals("4.1.8", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
    }
}
