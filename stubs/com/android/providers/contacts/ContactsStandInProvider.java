package com.android.providers.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.PhoneNumberUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Android's contacts provider (authority com.android.contacts), which is another
 * program and not part of this code. It keeps phone rows in memory and answers what SNumberSearch
 * asks: every row of Phone.CONTENT_URI, and the rows whose number PhoneNumberUtils.compare finds
 * equal to the one appended to PhoneLookup.ENTERPRISE_CONTENT_FILTER_URI. Register it with
 * Robolectric.setupContentProvider.
 */
public class ContactsStandInProvider extends ContentProvider {
    private static final int PHONES = 1;
    private static final int PHONE_LOOKUP = 2;
    private static final UriMatcher sMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        sMatcher.addURI(ContactsContract.AUTHORITY, "data/phones", PHONES);
        sMatcher.addURI(ContactsContract.AUTHORITY, "phone_lookup_enterprise/*", PHONE_LOOKUP);
    }

    /** Each row is {display_name, data1}; its _id is its place in the list plus one. */
    private final List<String[]> mRows = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (sMatcher.match(uri) != PHONES) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        mRows.add(new String[] {values.getAsString(Phone.DISPLAY_NAME), values.getAsString(Phone.NUMBER)});
        return ContentUris.withAppendedId(uri, mRows.size());
    }

    /**
     * Projection, selection, arguments and sort order are ignored and every column is returned,
     * unlike the contacts provider, which applies them.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        int match = sMatcher.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // A lookup keeps the rows whose number matches and names that column "number".
        String number = (match == PHONE_LOOKUP) ? uri.getLastPathSegment() : null;
        MatrixCursor cursor = new MatrixCursor(new String[] {"_id", Phone.DISPLAY_NAME,
                number == null ? Phone.NUMBER : ContactsContract.PhoneLookup.NUMBER});
        for (int i = 0; i < mRows.size(); i++) {
            if (number == null || PhoneNumberUtils.compare(mRows.get(i)[1], number)) {
                cursor.addRow(new Object[] {i + 1, mRows.get(i)[0], mRows.get(i)[1]});
            }
        }
        return cursor;
    }

    /**
     * getType gives null here, whereas the contacts provider gives a MIME type such as
     * Phone.CONTENT_TYPE. Delete and update change nothing and always return 0.
     */
    @Override
    public String getType(Uri uri) {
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
