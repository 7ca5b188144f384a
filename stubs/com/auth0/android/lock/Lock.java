/*
 * Unlike Lock, which passes its results through LocalBroadcastManager, this stub's build registers
 * an ordinary receiver on the application context, not exported from API 33 on. LockActivity sends
 * each result to the app's own package, and onDestroy unregisters the receiver; a second call does
 * nothing.
 */
package com.auth0.android.lock;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.auth0.android.Auth0;
import com.auth0.android.authentication.AuthenticationException;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Auth0 Lock (2.x-style API; its login UI can't run here): build keeps the callback
 * and listens for the results that LockActivity broadcasts inside the app (AUTHENTICATION_ACTION
 * with the token extras, CANCELED_ACTION, ERROR_ACTION with EXTRA_ERROR) until onDestroy;
 * newIntent opens LockActivity with the Auth0 account and the builder's options.
 */
public class Lock {

    public static final String AUTHENTICATION_ACTION = "com.auth0.android.lock.action.Authentication";
    public static final String CANCELED_ACTION = "com.auth0.android.lock.action.Canceled";
    public static final String ERROR_ACTION = "com.auth0.android.lock.action.Error";

    public static final String EXTRA_ID_TOKEN = "com.auth0.android.lock.extra.IdToken";
    public static final String EXTRA_ACCESS_TOKEN = "com.auth0.android.lock.extra.AccessToken";
    public static final String EXTRA_TOKEN_TYPE = "com.auth0.android.lock.extra.TokenType";
    public static final String EXTRA_REFRESH_TOKEN = "com.auth0.android.lock.extra.RefreshToken";
    public static final String EXTRA_EXPIRES_IN = "com.auth0.android.lock.extra.ExpiresIn";
    public static final String EXTRA_ERROR = "com.auth0.android.lock.extra.Error";

    /**
     * Extras of the Intent that opens LockActivity; the options Bundle holds the OPTION_ keys.
     */
    public static final String EXTRA_CLIENT_ID = "com.auth0.android.lock.extra.ClientId";
    public static final String EXTRA_DOMAIN = "com.auth0.android.lock.extra.Domain";
    public static final String EXTRA_OPTIONS = "com.auth0.android.lock.extra.Options";

    public static final String OPTION_MUST_ACCEPT_TERMS = "mustAcceptTerms";
    public static final String OPTION_CLOSABLE = "closable";
    public static final String OPTION_ALLOWED_CONNECTIONS = "allowedConnections";

    private final Auth0 account;
    private final Bundle options;
    private BroadcastReceiver receiver;

    private Lock(Auth0 account, Bundle options) {
        this.account = account;
        this.options = options;
    }

    public static Builder newBuilder(Auth0 account, LockCallback callback) {
        return new Builder(account, callback);
    }

    public Intent newIntent(Context context) {
        Intent intent = new Intent(context, LockActivity.class)
                .putExtra(EXTRA_CLIENT_ID, account.getClientId())
                .putExtra(EXTRA_DOMAIN, account.getDomainUrl())
                .putExtra(EXTRA_OPTIONS, options);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * Stops delivering results to the callback.
     */
    public void onDestroy(Context context) {
        if (receiver != null) {
            context.getApplicationContext().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    private void listen(Context context, final LockCallback callback) {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (AUTHENTICATION_ACTION.equals(action)) {
                    callback.onEvent(LockCallback.AUTHENTICATION, intent);
                } else if (CANCELED_ACTION.equals(action)) {
                    callback.onEvent(LockCallback.CANCELED, intent);
                } else if (ERROR_ACTION.equals(action)) {
                    callback.onError(new AuthenticationException(intent.getStringExtra(EXTRA_ERROR)));
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(AUTHENTICATION_ACTION);
        filter.addAction(CANCELED_ACTION);
        filter.addAction(ERROR_ACTION);
        Context appContext = context.getApplicationContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            appContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            appContext.registerReceiver(receiver, filter);
        }
    }

    /**
     * Collects the options LockActivity is opened with. Lock's screen options that LockActivity has
     * no use for (log in, sign up, forgot and show password, scheme, auth styles) are taken and
     * ignored.
     */
    public static class Builder {

        private final Auth0 account;
        private final LockCallback callback;
        private final Bundle options = new Bundle();

        private Builder(Auth0 account, LockCallback callback) {
            this.account = account;
            this.callback = callback;
        }

        public Builder allowLogIn(boolean allow) {
            return this;
        }

        public Builder setMustAcceptTerms(boolean mustAcceptTerms) {
            options.putBoolean(OPTION_MUST_ACCEPT_TERMS, mustAcceptTerms);
            return this;
        }

        public Builder closable(boolean closable) {
            options.putBoolean(OPTION_CLOSABLE, closable);
            return this;
        }

        public Builder allowSignUp(boolean allow) {
            return this;
        }

        public Builder allowForgotPassword(boolean allow) {
            return this;
        }

        public Builder allowShowPassword(boolean allow) {
            return this;
        }

        public Builder allowedConnections(List<String> connections) {
            options.putStringArrayList(OPTION_ALLOWED_CONNECTIONS, new ArrayList<>(connections));
            return this;
        }

        public Builder withScheme(String scheme) {
            return this;
        }

        public Builder withAuthStyle(String connectionName, int style) {
            return this;
        }

        public Lock build(Context context) {
            Lock lock = new Lock(account, new Bundle(options));
            lock.listen(context, callback);
            return lock;
        }
    }
}
