/*
 * Robolectric tests of Google sign-in through AndroidAccount and the two GooglePlayGames versions,
 * run on AppTestBase's activity. Native callbacks are recorded as text such as
 * AndroidAccount.loginCallback(1); lastNative(prefix) gives the last one with that prefix or null,
 * and idle lets queued work run before the checks. Whether a com.google account is in the shadow
 * AccountManager decides if connecting logs in at once, opens the sign-in screen, or fails.
 */
package com.zenrezo.game.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

import com.google.android.gms.common.ConnectionResult;

import java.util.Arrays;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.AppTestBase;
import org.cocos2dx.nativegame.NativeCalls;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowProcess;

public class AccountTest extends AppTestBase {

    /**
     * JNI_getDisplayName is expected to return this account name.
     */
    private static final String NAME = "someone@example.com";

    private void addGoogleAccount() {
        // With this account present, connecting logs in without the sign-in screen.
        shadowOf(AccountManager.get(activity)).addAccount(new Account(NAME, "com.google"));
    }

    @Test
    public void connectWithAccountLogsIn() {
        // Login state comes back as the strings "0" and "1", not booleans.
        assertEquals("0", AndroidAccount.JNI_checkAccountLogin());
        addGoogleAccount();

        AndroidAccount.JNI_doConnect(0);
        idle();

        assertEquals("AndroidAccount.loginCallback(1)", lastNative("AndroidAccount."));
        assertEquals("1", AndroidAccount.JNI_checkAccountLogin());
        // Player ids are g followed by digits.
        assertTrue(AndroidAccount.JNI_getPlayerID().matches("g\\d+"));
        assertEquals(NAME, AndroidAccount.JNI_getDisplayName());
    }

    @Test
    public void signInResolutionEndsInLoginOrFailure() {
        AndroidAccount.JNI_doConnect(0);
        idle();
        // With no account, connecting opens the sign-in screen for result with RC_SIGN_IN, and
        // nothing is reported to native code yet.
        ShadowActivity.IntentForResult resolution = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GooglePlayGames.RC_SIGN_IN, resolution.requestCode);
        assertNull(lastNative("AndroidAccount."));

        // Cancelling goes through AppActivity.onActivityResult and reports failure with
        // loginCallback(0).
        activity.onActivityResult(GooglePlayGames.RC_SIGN_IN, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals("AndroidAccount.loginCallback(0)", lastNative("AndroidAccount."));

        // A second attempt reopens the screen; the account is added before RESULT_OK, so the
        // reconnect made by onActivityResult logs in.
        AndroidAccount.JNI_doConnect(0);
        idle();
        addGoogleAccount();
        activity.onActivityResult(GooglePlayGames.RC_SIGN_IN, Activity.RESULT_OK, null);
        idle();
        assertEquals("AndroidAccount.loginCallback(1)", lastNative("AndroidAccount."));
        assertEquals(NAME, AndroidAccount.JNI_getDisplayName());
    }

    @Test
    public void failureWithoutResolutionIsTheOnlyAnswer() {
        // Clearing the flag sets up the state where no sign-in screen is open.
        GooglePlayGames.getInstance().mResolvingConnectionFailure = false; // no sign-in screen left open
        AndroidAccount.JNI_doConnect(0);
        // A failure with no resolution intent answers the connect with loginCallback(0); the later
        // plain connect() logs in but reports nothing, so that failure is the only native call.
        GooglePlayGames.getInstance().onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, null));
        idle();
        addGoogleAccount();
        GooglePlayGames.getInstance().connect();
        idle();

        assertEquals(Arrays.asList("AndroidAccount.loginCallback(0)"), NativeCalls.all());
    }

    @Test
    public void resolutionThatCannotStartEndsInFailure() {
        // This result has a resolution intent, but starting it throws SendIntentException.
        ConnectionResult unstartable = new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, new Intent()) {
            @Override
            public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
                throw new IntentSender.SendIntentException();
            }
        };
        // Both flags are cleared so each version handles the failure afresh; each must then report
        // loginCallback(0) under its own prefix.
        GooglePlayGames.getInstance().mResolvingConnectionFailure = false;
        com.zenrezo.game.util.GooglePlayGames.getInstance().mResolvingConnectionFailure = false;
        AndroidAccount.JNI_doConnect(0);
        GooglePlayGames.getInstance().onConnectionFailed(unstartable);
        com.zenrezo.game.util.GooglePlayGames.JNI_doConnect();
        com.zenrezo.game.util.GooglePlayGames.getInstance().onConnectionFailed(unstartable);
        idle();

        assertEquals("AndroidAccount.loginCallback(0)", lastNative("AndroidAccount."));
        assertEquals("util.GooglePlayGames.loginCallback(0)", lastNative("util.GooglePlayGames."));
    }

    @Test
    public void signOutEndsLogin() {
        addGoogleAccount();
        AndroidAccount.JNI_doConnect(0);
        idle();

        // After sign-out this version gives "" for the player id, while the util version gives
        // null.
        AndroidAccount.JNI_doSignOut();

        assertEquals("0", AndroidAccount.JNI_checkAccountLogin());
        assertEquals("", AndroidAccount.JNI_getPlayerID());
    }

    @Test
    public void doExitGameFinishesAndExitsNative() {
        // Besides finishing, the native exitGame call is recorded and ShadowProcess notes the
        // kill, so the test process keeps running.
        AndroidAccount.doExitGame(AppActivity.instance);

        assertTrue(activity.isFinishing());
        assertNotNull(lastNative("CommonUtil.exitGame("));
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void otherPlayGamesVersionLogsInAndOut() {
        addGoogleAccount();

        // The util version reports under its own prefix and leaves AndroidAccount's callbacks
        // untouched.
        com.zenrezo.game.util.GooglePlayGames.JNI_doConnect();
        idle();

        assertEquals("util.GooglePlayGames.loginCallback(1)", lastNative("util.GooglePlayGames."));
        assertNull(lastNative("AndroidAccount."));
        assertEquals("1", com.zenrezo.game.util.GooglePlayGames.JNI_checkGPLogin());
        assertTrue(com.zenrezo.game.util.GooglePlayGames.JNI_getPlayerID().matches("g\\d+"));

        com.zenrezo.game.util.GooglePlayGames.JNI_doSignOut();
        assertEquals("0", com.zenrezo.game.util.GooglePlayGames.JNI_checkGPLogin());
        assertNull(com.zenrezo.game.util.GooglePlayGames.JNI_getPlayerID());
    }
}
