/*
 * Fixed user-facing error texts for general, server-unreachable and failed-post failures.
 */
package com.torvovo.fittogether.utilities;

public class StatusMessage {

    public static final String EXCEPTION_MESSAGE = "Something went wrong";
    public static final String SERVER_EXCEPTION_MESSAGE = "Something went wrong, server not responding";
    public static final String SERVER_EXCEPTION_POST = "Something went wrong, Please try again";
}
