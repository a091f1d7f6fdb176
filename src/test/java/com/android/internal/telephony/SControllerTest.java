/*
 * Checks that SController.prepareSearch finds a contact for a dialed number through
 * ContactsStandInProvider, registered under ContactsContract.AUTHORITY. The cases cover
 * separators, an area code, the last eight digits alone, and +86 or 0086 country codes.
 * matchedName turns each result into the matched display name, or null, and closes the cursor. A
 * final check shows that SNumberSearch closes its own cursor when a search finds nothing.
 */
package com.android.internal.telephony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.android.providers.contacts.ContactsStandInProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SControllerTest {

    /**
     * Inserts one phone row through Phone.CONTENT_URI, where the provider keeps it in memory.
     */
    private static void addContact(ContentResolver resolver, String name, String number) {
        ContentValues values = new ContentValues();
        values.put(Phone.DISPLAY_NAME, name);
        values.put(Phone.NUMBER, number);
        resolver.insert(Phone.CONTENT_URI, values);
    }

    /**
     * A null result means no match. Otherwise the cursor is read where it stands, without
     * moveToFirst, so prepareSearch is expected to hand it back already on the matching row.
     */
    private static String matchedName(SController controller, String dialed) {
        SMatchUtils.SResultData result = controller.prepareSearch(dialed);
        if (result == null) {
            return null;
        }
        try (Cursor cursor = result.getCursor()) {
            return cursor.getString(cursor.getColumnIndexOrThrow(Phone.DISPLAY_NAME));
        }
    }

    @Test
    public void dialedNumbersFindTheirContacts() {
        Robolectric.setupContentProvider(ContactsStandInProvider.class, ContactsContract.AUTHORITY);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        addContact(resolver, "Office", "010-12345678");
        addContact(resolver, "Mobile", "+86 138 1234 5678");
        addContact(resolver, "Home", "87654321");
        SController controller = new SController(resolver);

        assertEquals("Office", matchedName(controller, "01012345678"));
        // The eight trailing digits alone still find Office, whose stored number carries 010 and a
        // dash.
        assertEquals("Office", matchedName(controller, "12345678"));
        assertEquals("Mobile", matchedName(controller, "+8613812345678"));
        // 0086 with spaces must find Mobile, which is stored with +86.
        assertEquals("Mobile", matchedName(controller, "0086 138 1234 5678"));
        assertEquals("Home", matchedName(controller, "87654321"));
        // Empty input, non-digit input and an unknown number must all give null rather than throw.
        assertNull(matchedName(controller, ""));
        assertNull(matchedName(controller, "abc"));
        assertNull(matchedName(controller, "99999999"));

        SNumberSearch unmatched = new SNumberSearch(resolver, new SNumberProperty("99999999"));
        assertNull(unmatched.startSearch());
        // mCursor is read by reflection to confirm it was closed after the empty search.
        assertTrue(((Cursor) ReflectionHelpers.getField(unmatched, "mCursor")).isClosed());
    }
}
