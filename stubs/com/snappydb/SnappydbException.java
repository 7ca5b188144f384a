package com.snappydb;

/**
 * Stand-in for SnappyDB's SnappydbException: raised by the DB stand-in when a key is missing or a
 * stored value can't be read or written.
 */
public class SnappydbException extends Exception {

    public SnappydbException(String message) {
        super(message);
    }

    public SnappydbException(String message, Throwable cause) {
        super(message, cause);
    }
}
