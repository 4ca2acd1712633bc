/*
 * Wraps one Google Play Games API client in a shared singleton that native Cocos2d-x code drives
 * through the static JNI_ methods. init must run first; until then the client is null, so connect
 * and sign-out calls do nothing and checks report not logged in. A user-started connect sets flags
 * so that the asynchronous onConnected or onConnectionFailed callback reports 1 or 0 to native
 * code, at most once per request, through nativeCallback. A failure that has a resolution opens
 * the sign-in UI on the Activity under RC_SIGN_IN.
 */
package com.zenrezo.game.util;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class GooglePlayGames implements GoogleApiClient.ConnectionCallbacks,  GoogleApiClient.OnConnectionFailedListener {

	public final static String TAG = "GooglePlayGames";
	/**
	 * Created lazily by getInstance so the static JNI calls and the API callbacks share the same
	 * client and flags.
	 */
	static GooglePlayGames instance = null;
	public final static int RC_SIGN_IN = 9001;
	private GoogleApiClient mGoogleApiClient = null;
	/**
	 * While true, every further connection failure is ignored. Only the catch and no-resolution
	 * branches below clear it.
	 */
	public boolean mResolvingConnectionFailure = false;
	private boolean mAutoStartSignInFlow = false;
	private Context mContext = null;
	/**
	 * Set by userDoConnect and cleared as soon as a result is sent, so automatic connects report
	 * nothing to native code.
	 */
	private boolean loginNeedCallback = false;

	public static GooglePlayGames getInstance() {  
		if (instance == null) {
			instance = new GooglePlayGames();	        	
		}  
		return instance;
	}  
	public void init(Context ctx) {
		// mContext is later cast to Activity to start the resolution UI, so it must be an Activity
		// for sign-in to work.
		mContext = ctx;
		mGoogleApiClient = new GoogleApiClient.Builder(mContext)
		.addConnectionCallbacks(this)
		.addOnConnectionFailedListener(this)
		.addApi(Games.API).addScope(Games.SCOPE_GAMES)
		.build();
	}
	
	public void onDestroy() {
		if(mGoogleApiClient != null && mGoogleApiClient.isConnected())
		{
			mGoogleApiClient.disconnect();
		}
	}
	@Override
	public void onConnected(Bundle connectionHint) {
		Log.d(TAG, "onConnected(): connected to Google APIs");
		
		Player player = Games.Players.getCurrentPlayer(mGoogleApiClient);
		String displayName = "???";
		// A connection without a current player counts as a failed login and reports 0.
		if(player == null) {
			if(loginNeedCallback) {
				loginNeedCallback = false;
				nativeCallback(0);
			}
		}
		else {
			displayName = player.getDisplayName(); 
			if(loginNeedCallback) {
				loginNeedCallback = false;
				nativeCallback(1);
			}
		}
		Log.d(TAG, "mGamesClient.getCurrentPlayer()" + " getPlayerId:" + (player != null ? player.getPlayerId() : null) + " displayName:" + displayName);
	}
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		Log.d(TAG, "onConnectionFailed(): attempting to resolve " + "  str:" + result.toString() + ", errorCode: " + result.getErrorCode());
		if (mResolvingConnectionFailure ) {
			return;
		}

		// Only a user-started connect shows resolution UI; failures from connect() or a reconnect
		// are logged and dropped, unless a user-started login still awaits its result.
		if (mAutoStartSignInFlow) {
			mAutoStartSignInFlow = false;
			mResolvingConnectionFailure = true;
			if (result.hasResolution()) {
				try {
					// loginNeedCallback stays true here, so a later onConnected or failure still
					// sends the pending result.
					result.startResolutionForResult((Activity)mContext, RC_SIGN_IN);
				}
				catch (IntentSender.SendIntentException e) {
					// Try connecting again
					mGoogleApiClient.connect();
					mResolvingConnectionFailure = false;
				}
			}
			else {
				// error!
				GooglePlayServicesUtil.getErrorString(result.getErrorCode());
				mResolvingConnectionFailure = false; 
				loginNeedCallback = false;
				nativeCallback(0);
			}
		} else if (loginNeedCallback) {
			loginNeedCallback = false;
			nativeCallback(0);
		}
	}
	@Override
	public void onConnectionSuspended(int i) {
		// Attempt to reconnect
		Log.d(TAG, "onConnectionSuspended(): attempting to reconnect");
		// A failure on this reconnect shows no UI unless a user-started sign-in is still pending.
		mGoogleApiClient.connect();
	}

	public void disconnect() 
	{
		Log.d(TAG, "onStop(): disconnecting");
		if (mGoogleApiClient != null && mGoogleApiClient.isConnected())
			mGoogleApiClient.disconnect();
	}
	public void connect() 
	{
		Log.d(TAG, "onStart(): connecting");
		if (mGoogleApiClient != null)
			mGoogleApiClient.connect();
	}

	/**
	 * Returns "1" or "0" as a string for the JNI caller, based only on the connection state.
	 */
	public String checkGPLogin() {
		if (mGoogleApiClient != null && mGoogleApiClient.isConnected())
			return "1";
		else
			return "0";
	}
	
	public static String JNI_checkGPLogin() {
		return getInstance().checkGPLogin();
	}
	
	public static String JNI_getPlayerID() {
		return getInstance().getPlayerID();
	}
	
	public static void JNI_doConnect() {
		getInstance().userDoConnect();
	}
	
	public static void JNI_doSignOut() {
		getInstance().userDoSignOut();
	}

	// Sign-in, Sign out behavior

	public void userDoConnect() 
	{
		if (mGoogleApiClient != null)
		{
			// start the asynchronous sign in flow
			mAutoStartSignInFlow = true;
			loginNeedCallback = true;
			mGoogleApiClient.connect();
		}
	}

	// Sign out the current player
	public void userDoSignOut()
	{
		if (mGoogleApiClient != null && mGoogleApiClient.isConnected())
		{
			Log.d(TAG, "google play sign out while connected");
			// user is currently signed in, so sign out
			Games.signOut(mGoogleApiClient);
			mGoogleApiClient.disconnect();
		}
	}
	
	public String getPlayerID()
	{
		Player player = null;
		// Before init or while not connected there is no current player.
		if (mGoogleApiClient != null && mGoogleApiClient.isConnected())
			player = Games.Players.getCurrentPlayer(mGoogleApiClient);
		if(player != null) {
			return player.getPlayerId();
		} else
			return null;
	}
	
	/**
	 * Implemented in native code; its returned string is ignored here.
	 */
	public static native String loginCallback(int loginSuccess);
	
	public static void nativeCallback(final int loginSuccess) {
        // queueEvent runs the native callback on the GL thread rather than on the API callback
        // thread.
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
        @Override
        public void run() {
        	loginCallback(loginSuccess);
        }
    });
  }
}
