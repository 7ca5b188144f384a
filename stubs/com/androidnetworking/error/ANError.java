package com.androidnetworking.error;

/**
 * Stand-in for Fast Android Networking's ANError: a request that failed on the network, or whose
 * server answered with a non-2xx code (the code and the body are in the message).
 */
public class ANError extends Exception {

    public ANError(String message) {
        super(message);
    }

    public ANError(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
