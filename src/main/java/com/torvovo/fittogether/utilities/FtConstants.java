package com.torvovo.fittogether.utilities;

/**
 * Fixed values used when reading Auth0 responses.
 */
public class FtConstants {

    /**
     * HTTP status Auth0 gives a sign-up whose email already has an account (400 Bad Request).
     */
    public static final int STATUS_CODE = 400;
}
