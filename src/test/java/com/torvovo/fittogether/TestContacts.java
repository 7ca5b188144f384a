package com.torvovo.fittogether;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The device's contacts for a test: Robolectric has no contacts provider, so this one answers
 * queries on ContactsContract's authority from rows of {name, phone, email} (phone or email may be
 * null). A contact's id is its row number from 1; rows come back in the order given.
 */
public class TestContacts extends ContentProvider {
    private static final List<String[]> rows = new ArrayList<>();

    /** Puts these contacts on the device. */
    public static void install(String[]... contacts) {
        rows.clear();
        rows.addAll(Arrays.asList(contacts));
        Robolectric.setupContentProvider(TestContacts.class, ContactsContract.AUTHORITY);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Contacts give the name, phones and emails their data1; each row also answers its ids.
        int field = uri.equals(CommonDataKinds.Phone.CONTENT_URI) ? 1 : uri.equals(CommonDataKinds.Email.CONTENT_URI) ? 2 : 0;
        MatrixCursor cursor = new MatrixCursor(projection);
        for (int i = 0; i < rows.size(); i++) {
            String value = rows.get(i)[field];
            if (value == null) continue;
            Object[] row = new Object[projection.length];
            for (int c = 0; c < projection.length; c++) {
                row[c] = projection[c].endsWith("_id") ? (Object) (i + 1)
                        : projection[c].equals(ContactsContract.Contacts.PHOTO_URI) ? null : value;
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
