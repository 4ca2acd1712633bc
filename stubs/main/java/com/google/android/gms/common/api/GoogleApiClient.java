/*
 * Stand-in for Google Play services' client (a sign-in service, not rebuilt here; no network).
 * connect() succeeds when the device holds a Google account (type com.google); without one it
 * fails with a result whose resolution is the account chooser. Callbacks answer on the main looper.
 */
package com.google.android.gms.common.api;

import android.accounts.AccountManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {

    public static final String ACCOUNT_TYPE = "com.google";

    public interface ConnectionCallbacks {
        void onConnected(android.os.Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final GoogleApiClient client;

        public Builder(Context context) {
            client = new GoogleApiClient(context);
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            client.callbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            client.failedListener = listener;
            return this;
        }

        /**
         * The API is ignored, where the Play services builder adds it to the client it builds.
         */
        public Builder addApi(Api api) {
            return this;
        }

        /**
         * The scope is ignored, where the Play services builder adds it to the sign-in request.
         */
        public Builder addScope(Scope scope) {
            return this;
        }

        public GoogleApiClient build() {
            return client;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private ConnectionCallbacks callbacks;
    private OnConnectionFailedListener failedListener;
    private boolean connected;

    private GoogleApiClient(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void connect() {
        handler.post(new Runnable() {
            public void run() {
                if (connected) {
                    return;
                }
                if (AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE).length > 0) {
                    connected = true;
                    callbacks.onConnected(null);
                } else {
                    failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED,
                            AccountManager.newChooseAccountIntent(null, null, new String[] {ACCOUNT_TYPE},
                                    null, null, null, null)));
                }
            }
        });
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }
}
