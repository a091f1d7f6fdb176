/*
 * Checks two pure helpers with plain JUnit, no Robolectric runner. UtilsNumber keeps digits plus a
 * plus sign only when it is the very first character, and gives null when no digit is left.
 * SNumberProperty splits a number by its first characters and its length into the six values that
 * parts collects, where -1 marks a part left unset.
 */
package com.android.internal.telephony;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The number rules that the contact match rests on. */
public class SNumberRulesTest {

    @Test
    public void utilsNumberKeepsDigitsAndALeadingPlus() {
        assertEquals("+86101234", SMatchUtils.UtilsNumber("+86 10-1234"));
        // A plus that follows a space is not leading, so it is dropped; a lone plus or a string
        // with no digits gives null.
        assertEquals("86", SMatchUtils.UtilsNumber(" +86"));
        assertNull(SMatchUtils.UtilsNumber(null));
        assertNull(SMatchUtils.UtilsNumber("+"));
        assertNull(SMatchUtils.UtilsNumber("(-)"));
    }

    /** {start, valid, country code, carrier, area code, real number} of a number. */
    private static String[] parts(String number) {
        SNumberProperty np = new SNumberProperty(number);
        return new String[] {String.valueOf(np.getStart()), String.valueOf(np.getValid()),
                np.getCountryCode(), np.getCarrier(), np.getAreaCode(), np.getRealNum()};
    }

    @Test
    public void numberPropertySplitsByFirstCharacterAndLength() {
        assertArrayEquals(new String[] {"2", "1", "+86", "-1", "13", "812345678"},
                parts("+8613812345678"));
        // Two digits short of the full +86 mobile number, the area code is still found, but the
        // real number stays -1 and valid is -1.
        assertArrayEquals(new String[] {"2", "-1", "+86", "-1", "13", "-1"}, parts("+86138123456"));
        assertArrayEquals(new String[] {"1", "1", "-1", "-1", "010", "12345678"},
                parts("01012345678"));
        assertArrayEquals(new String[] {"1", "1", "-1", "086", "10", "12345678"},
                parts("0861012345678"));
        assertArrayEquals(new String[] {"0", "1", "-1", "-1", "10", "12345678"}, parts("1012345678"));
        // Seven digits with no prefix yields valid 0 and every part unset.
        assertArrayEquals(new String[] {"-1", "0", "-1", "-1", "-1", "-1"}, parts("1234567"));
        // With a leading 0086 the start is 1 and valid 2, yet no part is filled in.
        assertArrayEquals(new String[] {"1", "2", "-1", "-1", "-1", "-1"}, parts("008613812345678"));
    }
}
