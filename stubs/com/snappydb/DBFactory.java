package com.snappydb;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for SnappyDB's DBFactory (the native store can't load on the JVM): opens the
 * file-backed DB stand-in in the "snappydb" folder of the context's files dir.
 */
public class DBFactory {

    private static final String DEFAULT_DB_NAME = "snappydb";

    private DBFactory() {
    }

    public static DB open(Context context) throws SnappydbException {
        if (context == null) {
            throw new SnappydbException("A context is needed to open the store");
        }
        return new DB(new File(context.getFilesDir(), DEFAULT_DB_NAME));
    }
}
