/*
 * Stand-in for Play Games (a sign-in service, not rebuilt here): the current player is the Google
 * account that the connected client signed in with.
 */
package com.google.android.gms.games;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

public class Games {

    public static final Api API = new Api("Games.API");
    public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");

    public static final Players Players = new Players() {
        public Player getCurrentPlayer(GoogleApiClient client) {
            if (client == null || !client.isConnected()) {
                throw new IllegalStateException("GoogleApiClient is not connected yet.");
            }
            Account[] accounts = AccountManager.get(client.getContext()).getAccountsByType(GoogleApiClient.ACCOUNT_TYPE);
            return accounts.length > 0 ? new Player(accounts[0].name) : null;
        }
    };

    /** Signing out leaves the client to be disconnected by the caller. */
    public static void signOut(GoogleApiClient client) {
    }
}
