/*
 * Wraps a GoogleApiClient for Google Play Games sign-in as a lazily created shared instance. init
 * must run first: until then the client is null, so connect does nothing and userDoConnect reports
 * failure at once. A user-started login sets two flags that the connection callbacks consume.
 * Whichever callback sends the result clears loginNeedCallback first, so a pending login is
 * answered once through nativeCallback. A failure that has a resolution opens Google's dialog on
 * the stored context. mResolvingConnectionFailure then makes later failures return silently.
 */
package com.zenrezo.game.account;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;

import com.avos.avoscloud.LogUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;

public class GooglePlayGames implements
		GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {
	
	/**
	 * Created on the first getInstance call and then shared by every caller, so the client and
	 * flags are process-wide.
	 */
	static GooglePlayGames instance;
	
	public static GooglePlayGames getInstance() {
		if (instance == null) {
			instance = new GooglePlayGames();
		}
		
		return instance;
	}

	public static final String TAG = "GooglePlayGames";

	private GoogleApiClient mGoogleApiClient = null;
    

    private Context mContext = null;


    /**
     * Request code for auto Google Play Services error resolution.
     */
    public static final int RC_SIGN_IN = 9001;

    /** Tracks whether an error is currently being resolved. */
    public boolean mResolvingConnectionFailure = false;
    

    /**
     * Set only by userDoConnect, so background connects that fail never open a resolution dialog;
     * they send a failure callback only while a user-started login awaits its result.
     */
    private boolean mAutoStartSignInFlow = false;
    private boolean loginNeedCallback = false;
    
    
	/**
	 * The context must be an Activity, because onConnectionFailed casts it to start the resolution
	 * dialog.
	 */
	public void init(Context context) {
        
		this.mContext = context;
		
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(mContext).addConnectionCallbacks(this)
                                                                                .addOnConnectionFailedListener(this)
                                                                                .addApi(Games.API)
                                                                                .addScope(Games.SCOPE_GAMES);
        
        mGoogleApiClient = builder.build();
	}
	
	public void onDestroy() {
		if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
			mGoogleApiClient.disconnect();
		}
	}
	
    @Override
    public void onConnected(Bundle connectionHint) {
    	Log.d(TAG, "onConnected(): connected to Google APIs");
        
    	String playId = null;
    	Player player = null;
    	
    	if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
    		player = Games.Players.getCurrentPlayer(mGoogleApiClient);
    	}
    	
    	// A connection without a current player still counts as a failed login and reports 0.
    	if (player == null) {
    		if (loginNeedCallback) {
    			loginNeedCallback = false;
    			nativeCallback(0);
    		}
    	} else {
    		playId =player.getPlayerId();
    		String displayName = player.getDisplayName();
    		
    		if (loginNeedCallback) {
    			loginNeedCallback = false;
    			nativeCallback(1);
    		}
    		
            Log.d(TAG, "mGamesClient.getCurrentPlayer() getPlayerId:"+playId + " displayName:" + displayName);
    	}	        
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    	Log.d(TAG, "onConnectionFailed(): attempting to resolve   str:" + connectionResult.toString() + ", errorCode: " + connectionResult.getErrorCode() );

    	
        // Returns without clearing loginNeedCallback, so the pending login is still answered once
        // the resolution leads to a connect.
        if (mResolvingConnectionFailure) {
            // already resolving
            return;
        }

        // if the sign-in was requested by the user, launch the sign-in flow
        if (mAutoStartSignInFlow) {
            // Cleared first, so only the first failure of this user login can open a dialog.
            mAutoStartSignInFlow = false;
            mResolvingConnectionFailure = true;

            if (connectionResult.hasResolution()) {
            	// try to resolve the issue
            	try {
            		// The dialog's outcome goes to the Activity's onActivityResult with request
            		// code RC_SIGN_IN. loginNeedCallback stays set, so a later onConnected still
            		// sends 1.
            		connectionResult.startResolutionForResult((Activity) this.mContext, RC_SIGN_IN);
            		
                } catch (IntentSender.SendIntentException e) {
                    // Error while resolving the error, try
                    // reconnecting.
                	mGoogleApiClient.connect();
                	
                	// The sign-in flow is now spent. If this retry fails too, the else-if branch
                	// below reports 0 without a dialog.
                	mResolvingConnectionFailure = false;
                }
            } else {
            	// no resolution is available
            	GooglePlayServicesUtil.getErrorString(connectionResult.getErrorCode());
                
                mResolvingConnectionFailure = false;
                
            	// google play connect fail;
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
        Log.d(TAG, "onConnectionSuspended(): attempting to reconnect");
        // Reconnects with the flags untouched, so a pending login is still answered by the next
        // connect result.
        mGoogleApiClient.connect();
    }

    public void disconnect() {
        Log.d(TAG, "onStop(): disconnecting");
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected())
        	mGoogleApiClient.disconnect();
    }
    
    /**
     * Without userDoConnect, a failed connect opens no dialog and sends no callback unless a login
     * is already pending.
     */
    public void connect() {
        Log.d(TAG, "onStart(): connecting");
        if (mGoogleApiClient != null)
        	mGoogleApiClient.connect();
    }    

    
	/**
	 * Reflects only connection state, not whether a current player exists.
	 */
	public String checkGPLogin() {
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
        	return "1";
        }
        
        return "0";
	}
    
    public void userDoConnect() {
        if (mGoogleApiClient != null) {
        	// Both flags are set before connect so that whichever callback fires sees the login as
        	// user-started.
        	mAutoStartSignInFlow = true;
        	loginNeedCallback = true;
        	mGoogleApiClient.connect();        	
        } else {
        	// With no client (init never called), failure is reported straight away, though still
        	// delivered on the GL thread.
        	nativeCallback(0);
        }
    }
    
    /**
     * Signs out and disconnects only while connected, and sends no callback.
     */
    public void userDoSignOut() {
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            Log.d(TAG, "google play sign out while connected");
            Games.signOut(mGoogleApiClient);
            mGoogleApiClient.disconnect();
        }
    }
    
    public String getPlayerID() {
    	try {
    		// Queried without a connection check. Any exception the call throws is caught and
    		// logged, and "" is returned, the same as when there is no player.
    		Player player = Games.Players.getCurrentPlayer(mGoogleApiClient);
    		if(player!=null){
    			String id = player.getPlayerId();
    			LogUtil.log.d(TAG,"IN=====3333=========");
    			return id;
    		}
    		else{
    			LogUtil.log.d(TAG,"IN=====4444=========");
    			return "";
    		}
		} catch (Exception e) {
			LogUtil.log.d(TAG,"IN=====5555========="+e.toString());
			e.printStackTrace();
			return "";
		}
    }
    
    public String getDisplayName() {
    	try {
    		// Same lookup and fallbacks as getPlayerID, returning the display name instead.
    		Player player = Games.Players.getCurrentPlayer(mGoogleApiClient);
    		if(player!=null){
    			String displayName = player.getDisplayName();
    			LogUtil.log.d(TAG,"IN=====3333=====displayName: "+displayName);
    			return displayName;
    		}
    		else{
    			LogUtil.log.d(TAG,"IN=====4444=========");
    			return "";
    		}
		} catch (Exception e) {
			LogUtil.log.d(TAG,"IN=====5555========="+e.toString());
			e.printStackTrace();
			return "";
		}
    }
    
    /**
     * The result is 1 for success and 0 for failure in the callers above; it reaches native
     * loginCallback queued on the GL thread.
     */
    public static void nativeCallback(int result) {
    	AndroidAccount.doLoginCallback(result);
    }
}
