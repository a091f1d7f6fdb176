/*
 * Static helpers that reduce a phone number string to digits with an optional leading '+', plus a
 * holder for a search's result URI and cursor. TAG and isLog are shared by the callers' debug
 * logging, which stays off while isLog is false.
 */
package com.android.internal.telephony;

import android.database.Cursor;
import android.net.Uri;

public class SMatchUtils {
    public static String TAG = "numbermatch";
    public static boolean isLog = false;

    /**
     * Strings already shaped like "+" plus 1–30 digits come back unchanged. Otherwise each
     * character is filtered by its index, so "+1 (555) 123-4567" becomes "+15551234567", while
     * "(+1)" becomes "1" because its '+' is not at index 0.
     */
    public static String UtilsNumber(String token) {
        if (token == null) {
            return null;
        }
        if (isNumber(token)) {
            return token;
        }
        int len = token.length();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < len; i++) {
            char c = token.charAt(i);
            if (isValidChar(c, i)) {
                sb.append(c);
            }
        }
        if (sb != null) {
            String tempStr = sb.toString();
            // A lone "+" or an empty result means no digits survived, so null is returned.
            if (!"+".equals(tempStr) && tempStr != null && tempStr.length() >= 1) {
                return tempStr;
            }
        }
        return null;
    }

    public static boolean isNumber(String str) {
        if (str != null && str.matches("[+]?[0-9]{1,30}")) {
            return true;
        }
        return false;
    }

    /**
     * state is the character's index, so a '+' passes only in first position.
     */
    public static boolean isValidChar(char c, int state) {
        if (state == 0 && c == '+') {
            return true;
        }
        if (c < '0' || c > '9') {
            return false;
        }
        return true;
    }

    /**
     * Mutable pair of the Uri and Cursor that a search produces.
     */
    public static class SResultData {
        private Cursor mCursor;
        private Uri mUri;

        public SResultData(Uri uri, Cursor cursor) {
            this.mUri = uri;
            this.mCursor = cursor;
        }

        public void setUri(Uri uri) {
            this.mUri = uri;
        }

        public void setCursor(Cursor cursor) {
            this.mCursor = cursor;
        }

        public Uri getUri() {
            return this.mUri;
        }

        public Cursor getCursor() {
            return this.mCursor;
        }
    }
}
