package com.auth0.android.lock;

import android.content.Intent;

import com.auth0.android.authentication.AuthenticationException;

/**
 * Stand-in for Auth0 Lock's LockCallback: receives what happened on the Lock screen.
 */
public interface LockCallback {

    /**
     * The user signed in; the Intent holds the credentials (see Lock's EXTRA_ constants).
     */
    int AUTHENTICATION = 0;

    /**
     * The user closed the Lock screen.
     */
    int CANCELED = 2;

    void onEvent(int event, Intent data);

    void onError(AuthenticationException error);
}
