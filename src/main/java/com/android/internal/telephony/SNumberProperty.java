/*
 * Splits a cleaned number into country code, carrier, area code and local number by its first
 * character and length, all in the constructor. Parts that do not apply keep the string "-1".
 * mValid sums up the outcome, and callers read everything through getters after construction.
 * Lengths below 8 or above 14 stop parsing early, leaving the parts at "-1".
 */
package com.android.internal.telephony;

public class SNumberProperty {
    private String mAreaCode = "-1";
    private String mCarrier = "-1";
    private String mCountryCode = "-1";
    private int mLength;
    private String mRealNum = "-1";
    // 2: starts with '+', 1: starts with '0', 0: starts with 1-9
    private int mStart = -1;
    /**
     * 0 means shorter than 8 characters, 2 means longer than 14, -1 means no local number of 8–9
     * digits was found, and 1 means parsed.
     */
    private int mValid;
    private String number;

    public SNumberProperty(String number) {
        this.number = number;
        initNumber();
    }

    public void initNumber() {
        if (this.number != null) {
            this.mLength = this.number.length();
            if (this.mLength < 8) {
                this.mValid = 0;
                return;
            }
            char first = this.number.charAt(0);
            if (first == '+') {
                this.mStart = 2;
            } else if (first == '0') {
                // mStart stays -1 for any other first character; no branch below matches it, so
                // mRealNum stays "-1" and mValid becomes -1.
                this.mStart = 1;
            } else if (first > '0' && first <= '9') {
                this.mStart = 0;
            }
            if (this.mLength > 14) {
                this.mValid = 2;
                return;
            }
            // The country code keeps the '+', so "+8613812345678" gives "+86".
            if (this.mStart == 2) {
                this.mCountryCode = this.number.substring(0, 3);
            } else {
                this.mCountryCode = "-1";
            }
            // A carrier prefix is taken only from longer numbers without '+'. For example,
            // "861012345678" (12 characters, first character a digit other than 0) gives "86".
            if (this.mStart == 2) {
                this.mCarrier = "-1";
            } else if (this.mStart == 1) {
                if (this.mLength == 13 || this.mLength == 14) {
                    this.mCarrier = this.number.substring(0, 3);
                } else {
                    this.mCarrier = "-1";
                }
            } else if (this.mStart == 0) {
                if (this.mLength == 12 || this.mLength == 13) {
                    this.mCarrier = this.number.substring(0, 2);
                } else {
                    this.mCarrier = "-1";
                }
            }
            // With '+', characters 3–4 form the area code, so "+8613812345678" gives "13". Shorter
            // numbers without '+' start with the area code: "01012345678" gives "010" and
            // "2012345678" gives "20". Longer ones carry it after the carrier: "861012345678"
            // gives "10".
            if (this.mStart == 2) {
                this.mAreaCode = this.number.substring(3, 5);
            } else if (this.mStart == 1) {
                if (this.mLength == 11 || this.mLength == 12) {
                    this.mAreaCode = this.number.substring(0, 3);
                } else if (this.mLength == 13 || this.mLength == 14) {
                    this.mAreaCode = this.number.substring(3, 5);
                } else {
                    this.mAreaCode = "-1";
                }
            } else if (this.mStart == 0) {
                if (this.mLength == 10 || this.mLength == 11) {
                    this.mAreaCode = this.number.substring(0, 2);
                } else if (this.mLength == 12 || this.mLength == 13) {
                    this.mAreaCode = this.number.substring(2, 4);
                } else {
                    this.mAreaCode = "-1";
                }
            }
            // The remainder after the prefixes is the local number: "+8613812345678" leaves
            // "812345678" and "01012345678" leaves "12345678".
            if (this.mStart == 2) {
                this.mRealNum = this.number.substring(5);
            } else if (this.mStart == 1) {
                if (this.mLength == 11 || this.mLength == 12) {
                    this.mRealNum = this.number.substring(3);
                } else if (this.mLength == 13 || this.mLength == 14) {
                    this.mRealNum = this.number.substring(5);
                } else {
                    this.mRealNum = "-1";
                }
            } else if (this.mStart == 0) {
                if (this.mLength == 8 || this.mLength == 9) {
                    this.mRealNum = this.number.substring(0);
                } else if (this.mLength == 10 || this.mLength == 11) {
                    this.mRealNum = this.number.substring(2);
                } else if (this.mLength == 12 || this.mLength == 13) {
                    this.mRealNum = this.number.substring(4);
                } else {
                    this.mRealNum = "-1";
                }
            }
            // Only 8 or 9 digit local numbers count. "+1234567" leaves "567", which is reset here.
            // The "-1" marker has length 2, so it also stays "-1".
            if (this.mRealNum.length() < 8 || this.mRealNum.length() > 9) {
                this.mRealNum = "-1";
            }
            if ("-1".equals(this.mRealNum)) {
                this.mValid = -1;
            } else {
                this.mValid = 1;
            }
        }
    }

    public int getValid() {
        return this.mValid;
    }

    public String getNumber() {
        return this.number;
    }

    public int getLength() {
        return this.mLength;
    }

    public int getStart() {
        return this.mStart;
    }

    public String getCountryCode() {
        return this.mCountryCode;
    }

    public String getCarrier() {
        return this.mCarrier;
    }

    public String getAreaCode() {
        return this.mAreaCode;
    }

    public String getRealNum() {
        return this.mRealNum;
    }
}
