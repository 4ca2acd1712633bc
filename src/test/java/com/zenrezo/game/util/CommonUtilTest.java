/*
 * Robolectric tests of CommonUtil's device and app helpers: the version name, installed-package
 * checks, the persistent install id, random digits, view intents, local time text, the expansion
 * file check, and the exit and back paths that queue native calls. Calls that reach native code
 * are checked through lastNative after idle runs the queued work.
 */
package com.zenrezo.game.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import java.io.File;
import java.util.Calendar;
import java.util.TimeZone;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.AppTestBase;
import org.cocos2dx.cpp.CaveApplication;
import org.cocos2dx.cpp.DeviceUuidFactory;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

public class CommonUtilTest extends AppTestBase {

    private static Application app() {
        return (Application) CaveApplication.getContextObject();
    }

    @Test
    public void versionIsTheManifests() {
        // The version name comes from the manifest of the test build.
        assertEquals("4.1.8", CommonUtil.getVersion());
    }

    @Test
    public void installedPackageChecksAndCrackerCheck() {
        // Before the package is installed both checks give false; after installing it into the
        // shadow package manager both give true, and a null name gives false.
        assertFalse(CommonUtil.judgeInstall("org.sbtools.gamehack"));
        assertFalse(CommonUtil.checkIAPCracker());

        PackageInfo cracker = new PackageInfo();
        cracker.packageName = "org.sbtools.gamehack";
        shadowOf(app().getPackageManager()).installPackage(cracker);

        assertTrue(CommonUtil.judgeInstall("org.sbtools.gamehack"));
        assertFalse(CommonUtil.judgeInstall(null));
        assertTrue(CommonUtil.checkIAPCracker());
    }

    @Test
    public void uniqueIdentifierStaysAcrossCallsAndRestarts() {
        String id = CommonUtil.getUniqueIdentifier();
        // 36 characters is a UUID's text form; it equals a fresh DeviceUuidFactory's id because
        // the id is kept in preferences.
        assertEquals(36, id.length());
        assertEquals(id, CommonUtil.getUniqueIdentifier());
        assertEquals(id, new DeviceUuidFactory(app()).getUuid());
    }

    @Test
    public void randomNumHasThatManyDigits() {
        // 12 gives exactly 12 digits; 0 gives "".
        assertTrue(CommonUtil.getRandomNum(12).matches("\\d{12}"));
        assertEquals("", CommonUtil.getRandomNum(0));
    }

    @Test
    public void openUrlAndStorePageStartViewIntents() {
        CommonUtil.openUrl("https://example.com/news");
        Intent started = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://example.com/news", started.getDataString());

        CommonUtil.openApp("com.zenrezo.cave");
        assertEquals("market://details?id=com.zenrezo.cave", shadowOf(app()).getNextStartedActivity().getDataString());

        // checkActivities(true) makes starting an intent with no handler throw, so this call
        // passes only if openApp copes with a device without a store.
        shadowOf(app()).checkActivities(true); // a device without a store
        CommonUtil.openApp("com.zenrezo.cave");
    }

    @Test
    public void localDateTellsAfternoonHours() {
        TimeZone zone = TimeZone.getDefault();
        // Picks a zone where local time is now 18:xx: UTC hour 20 gives offset 22, written GMT-2;
        // UTC hour 10 gives GMT+8. The pattern allows hours 18 to 29, so a tick into the next hour
        // still passes.
        int offset = (18 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY) + 24) % 24;
        TimeZone.setDefault(TimeZone.getTimeZone("GMT" + (offset > 12 ? "-" + (24 - offset) : "+" + offset)));
        try {
            assertTrue(CommonUtil.getLocationDate().matches("\\d{4}-\\d\\d-\\d\\d (1[89]|2\\d):\\d\\d:\\d\\d"));
        } finally {
            // The default zone is process-wide, so it is restored even if the check fails.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void triggerExitShowsTheGamesExitView() {
        // The exit view call is queued, so it is recorded only after idle.
        CommonUtil.JNI_triggerExitGame();
        idle();
        assertNotNull(lastNative("CommonUtil.showExitGameView("));
    }

    @Test
    public void exitGameFinishesActivityThenExitsNative() {
        // The activity finishes and native exitGame is called.
        CommonUtil.JNI_exitGame();
        idle();
        assertTrue(activity.isFinishing());
        assertNotNull(lastNative("CommonUtil.exitGame("));
    }

    @Test
    public void backKeyGoesToTheGame() {
        // The back key does not finish the activity; it reaches native code as clickBack.
        activity.onBackPressed();
        idle();
        assertFalse(activity.isFinishing());
        assertNotNull(lastNative("CommonUtil.clickBack("));
    }

    @Test
    public void expansionFileOfThisPackageIsFound() throws Exception {
        // With no activity the check gives false.
        AppActivity.instance = null;
        assertFalse(CommonUtil.checkLocalExpansionExists());
        AppActivity.instance = activity;

        // An obb file named for another package is not accepted and a dialog shows once queued
        // work runs; a file naming this package is accepted with no dialog.
        ShadowEnvironment.addExternalDir("sdcard");
        File obbDir = activity.getObbDir();
        new File(obbDir, "main.3302.com.avalon.cave.obb").createNewFile();

        assertFalse(CommonUtil.checkLocalExpansionExists());
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        ShadowDialog.reset();
        new File(obbDir, "main.3302.com.zenrezo.cave.obb").createNewFile();
        assertTrue(CommonUtil.checkLocalExpansionExists());
        idle();
        assertEquals(null, ShadowDialog.getLatestDialog());
    }
}
