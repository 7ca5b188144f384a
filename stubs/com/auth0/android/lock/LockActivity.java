package com.auth0.android.lock;

import android.app.Activity;

/**
 * Stand-in for Auth0 Lock's LockActivity, the screen Lock.newIntent opens. Its sign-in flow
 * (asking the Auth0 stand-in server for credentials) is still to be written: it reads
 * Lock.EXTRA_CLIENT_ID, EXTRA_DOMAIN and EXTRA_OPTIONS, and reports by sending, with
 * setPackage(getPackageName()), Lock.AUTHENTICATION_ACTION with the EXTRA_ token extras,
 * CANCELED_ACTION or ERROR_ACTION with EXTRA_ERROR, then finishes.
 */
public class LockActivity extends Activity {
}
