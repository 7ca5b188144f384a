/*
 * Turns the broadcast token extras into Credentials, with a null expiry when that extra is absent;
 * any other event code is dropped.
 */
package com.auth0.android.lock;

import android.content.Intent;

import com.auth0.android.authentication.AuthenticationException;
import com.auth0.android.result.Credentials;

/**
 * Stand-in for Auth0 Lock's AuthenticationCallback: turns an AUTHENTICATION event into the
 * Credentials it carries, and a CANCELED event into onCanceled.
 */
public abstract class AuthenticationCallback implements LockCallback {

    public abstract void onAuthentication(Credentials credentials);

    @Override
    public abstract void onError(AuthenticationException error);

    /**
     * Does nothing unless overridden.
     */
    public void onCanceled() {
    }

    @Override
    public void onEvent(int event, Intent data) {
        switch (event) {
            case AUTHENTICATION:
                onAuthentication(new Credentials(
                        data.getStringExtra(Lock.EXTRA_ID_TOKEN),
                        data.getStringExtra(Lock.EXTRA_ACCESS_TOKEN),
                        data.getStringExtra(Lock.EXTRA_TOKEN_TYPE),
                        data.getStringExtra(Lock.EXTRA_REFRESH_TOKEN),
                        data.hasExtra(Lock.EXTRA_EXPIRES_IN) ? data.getLongExtra(Lock.EXTRA_EXPIRES_IN, 0) : null));
                break;
            case CANCELED:
                onCanceled();
                break;
            default:
                break;
        }
    }
}
