package com.android.internal.telephony;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;

/**
 * Holds one search. mCursor, mSResultPos and mSResultUri are shared between the helper methods, so
 * each step depends on the state the step before it left behind.
 */
public class SNumberSearch {

    private ContentResolver mResolver;
    private SNumberProperty mNP;
    private Cursor mCursor = null;
    /**
     * -1 means no candidate row has been recorded in mCursor; getResultData checks for this value
     * before it looks anything up.
     */
    private int mSResultPos = -1;
    private Uri mSResultUri = null;
    private SMatchUtils.SResultData mSResultData = null;

    public SNumberSearch(ContentResolver resolver, SNumberProperty np) {
        mResolver = resolver;
        mNP = np;
    }

    /**
     * Calls doRealNumberSearch, which reads mCursor, so the Phone table must already have been
     * queried into mCursor before this runs.
     */
    public class SubRunnable implements Runnable {

        private String number;

        public SubRunnable(String number) {
            this.number = number;
        }

        @Override
        public void run() {
            doRealNumberSearch(number);
        }
    }

    /**
     * search startup..
     * @return
     */
    public SMatchUtils.SResultData startSearch() {
        // Tries the cheapest check first, an exact PhoneLookup of the whole number, and only then
        // the number-shape branches and the full scan of the Phone table.
        boolean isMatch = false;
        if (mNP == null) {
            if (SMatchUtils.isLog)
                Log.d(SMatchUtils.TAG, "startSearch--return null01");
            return null;
        }
        if (mNP.getNumber() == null || mNP.getLength() < 1) {
            if (SMatchUtils.isLog)
                Log.d(SMatchUtils.TAG, "startSearch--return null02");
            return null;
        }
        final String number = mNP.getNumber();
        final int valid = mNP.getValid();
        isMatch = getAllLengthMatch(number, valid);
        if (isMatch) {
            if (SMatchUtils.isLog)
                Log.d(SMatchUtils.TAG, "startSearch--return mSResultData01");
            return mSResultData;
        }
        //valid 0:no match..
        if (valid == 0) {
            if (SMatchUtils.isLog)
                Log.d(SMatchUtils.TAG, "startSearch--return null03:");
            return null;
        }
        //valid 2:start with 1, such as ten digits or eleven digits,
//need to try to match the last 11 digits..
        if (valid == 2) {
            if (SMatchUtils.isLog)
                Log.d(SMatchUtils.TAG, "startSearch--return mValid==2:");
            // Keeps the last 11 characters, so this relies on the number being at least 11 long; a
            // 13-character number keeps only its last 11.
            return doSpecialNum(number.substring(number.length() - 11));
        }
        //valid -1:country code phone, such as +86XXXXX, 0086
        if (valid == -1) {
            if (SMatchUtils.isLog)
                Log.d(SMatchUtils.TAG, "startSearch--return mValid==-1:");
            return handleSpecialNum();
        }
        // The whole Phone table is loaded so the do*Search methods can walk every row. getResultData
        // closes it once a candidate row is read, and it is closed below otherwise.
        mCursor = mResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
        if ( mCursor == null || mCursor.getCount() < 1 ) {
            if (SMatchUtils.isLog)
                Log.d(SMatchUtils.TAG, "startSearch--return null04:");
            if (mCursor != null) {
                mCursor.close();
            }
            return null;
        } else {
            // "-1" marks a part the number does not have. Only the first part that is present
            // picks the search, checked in the order country code, carrier, area code, real
            // number.
            if (!"-1".equals(mNP.getCountryCode())) {
                //has countryCode case..
                doCountryCodeSearch(number);
            } else if (!"-1".equals(mNP.getCarrier())) {
                //has carrier case..
                doCarrierCodeSearch(number);
            } else if (!"-1".equals(mNP.getAreaCode())) {
                //has areaCode case..
                doAreaCodeSearch(number);
            } else if (!"-1".equals(mNP.getRealNum())) {
                //has real number case..
                doRealNumberSearch(number);
            }
            if (!mCursor.isClosed()) {
                mCursor.close();
            }
            return mSResultData;
        }
    }

    private SMatchUtils.SResultData handleSpecialNum() {
        boolean flag = false;
        final String number = mNP.getNumber();
        final int valid = mNP.getValid();
        if (valid == -1 && number != null) {
            //solve this case:
            //number = +861234567891234, valid =-1
            //number = +6511111111111, valid =-1
            if (mNP.getLength() == 14 || mNP.getLength() == 13) {
                //other country number:such as HongKong,Malaysia..
                if (mNP.getStart() == 0)
                    flag = true;
            }
            if (mNP.getLength() == 12 || mNP.getLength() == 11) {
                //china mobile phone
                if (mNP.getStart() == 2)
                    flag = true;
            }
            if (flag) {
                // Drops the first three characters, so "+861234567891234" is looked up as
                // "1234567891234".
                return doSpecialNum(number.substring(3));
            } else {
                return null;
            }
        }
        return null;
    }


    /**
     * handle ten digits and eleven digits, and the start with 1..
     */
    private SMatchUtils.SResultData doSpecialNum(String number) {
        if (SMatchUtils.isLog)
            Log.d(SMatchUtils.TAG, "doSpecialNum--number:" + number);
        if ( number == null ) {
            return null;
        }
        Cursor tempCursor = null;
        // Uri.encode percent-encodes characters such as '+' so the number fits in one path
        // segment.
        mSResultUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.ENTERPRISE_CONTENT_FILTER_URI, Uri.encode(number));
        tempCursor = mResolver.query(mSResultUri, null, null, null, null);
        if ( tempCursor == null || tempCursor.getCount() < 1 ) {
            if (tempCursor != null) {
                tempCursor.close();
                tempCursor = null;
            }
            return null;
        }
        // Only the first lookup row is used; any other rows are ignored.
        if (tempCursor.moveToFirst()) {
            setResultData(tempCursor);
            return mSResultData;
        }
        if (tempCursor != null) {
            tempCursor.close();
            tempCursor = null;
        }
        return null;
    }

    /**
     * Numbers may have different forms, and we will try all different forms..
     * @param number dial number
     * @return getLengthMath result..
     */
    private boolean getAllLengthMatch(String number, int valid) {
        String contactNum = null;
        String contactNumber = null;
        if (SMatchUtils.isLog)
            Log.d(SMatchUtils.TAG, "getAllLengthMatch--number:" + number);
        if ( number == null ) {
            return false;
        }
        Cursor tempCursor = null;
        mSResultUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.ENTERPRISE_CONTENT_FILTER_URI, Uri.encode(number));
        tempCursor = mResolver.query(mSResultUri, null, null, null, null);
        if ( tempCursor == null || tempCursor.getCount() < 1 ) {
            if (tempCursor != null) {
                tempCursor.close();
                tempCursor = null;
            }
            return false;
        }
        if (tempCursor.moveToFirst()) {
            int colIndex;
            colIndex = tempCursor.getColumnIndex("number");
            contactNum = (colIndex != -1) ? tempCursor.getString(colIndex) : null;
            contactNumber = (contactNum != null) ? SMatchUtils.UtilsNumber(contactNum) : null;
            if (contactNumber == null) {
                tempCursor.close();
                return false;
            }
            if (SMatchUtils.isLog)
                Log.d(SMatchUtils.TAG, "getAllLengthMatch--contactNum:" + contactNum);
            if (SMatchUtils.isLog)
                Log.d(SMatchUtils.TAG, "getAllLengthMatch--contactNumber:" + contactNumber);
            boolean flag = false;
            //directly match..
            if (number.equals(contactNumber)) {
                flag = true;
            }
            else if (valid == 1 && (!"-1".equals(mNP.getAreaCode())
                || !"-1".equals(mNP.getCarrier()))) {
                //start with 0, such as 021
                if (mNP.getStart() == 1 && number.substring(1).equals(contactNumber)) {
                    flag = true;
                }
                //start with no 0,such 21E5
                if (contactNumber.charAt(0) == '0' &&
                    (null != contactNumber.substring(1)) &&
                    contactNumber.substring(1).equals(number)) {
                    flag = true;
                }
            }
            if (flag) {
                setResultData(tempCursor);
                return true;
            }
        }
        if (tempCursor != null) {
            tempCursor.close();
            tempCursor = null;
        }
        return false;
    }

    /**
     * The first time to query cursor, remove the countryCode number for matching,
     * get the rest of the number to handle, it may be areaCode...
     */
    private void doCountryCodeSearch(String number) {
        // Drops a three-character country code and searches the rest without removing a leading
        // digit.
        final String tempNum = number.substring(3);
        doAreaCodeSearch(tempNum, false, true);
    }

    /**
     * The first time to query cursor, remove the carrier number for matching,
     * get the rest of the number to handle, it may be areaCode...
     */
    private void doCarrierCodeSearch(String number) {
        String tempNum = null;
        int start = mNP.getStart();
        // Start 1 removes three characters and start 0 removes two. Any other start value leaves
        // tempNum null.
        if (start == 1) {
            tempNum = number.substring(3);
        } else if (start == 0) {
            tempNum = number.substring(2);
        }
        doAreaCodeSearch(tempNum, false, false);
    }

    /**
     * The first time to query cursor, get the real numbers for the next matching..
     */
    private void doAreaCodeSearch(String number) {
        int start = mNP.getStart();
        if (start == 1) {
            doAreaCodeSearch(number, true ,false);
        } else if (start == 0) {
            doAreaCodeSearch(number, false, false);
        }
    }

    /**
     * 1.start with 1: such as 25010000, one digit is areaCode..
     *              eight digits is real number..
     * 2.start with 0: such as 021xxxxxxxx..
     */
    private void doAreaCodeSearch(String number, boolean startZero, boolean hasCountryCode) {
        String tempNum = null;
        if (SMatchUtils.isLog)
            Log.d(SMatchUtils.TAG, "doAreaCodeSearch--startZero:" + startZero);
        if (SMatchUtils.isLog)
            Log.d(SMatchUtils.TAG, "doAreaCodeSearch--hasCountryCode:" + hasCountryCode);
        // startZero means the number still has a leading digit that is not part of the contact
        // suffix, so that digit is dropped before matching.
        if (startZero) tempNum = number.substring(1);
        else tempNum = number;
        if (doPriorityPartialMatch(tempNum, hasCountryCode)) {
            if (SMatchUtils.isLog)
                Log.d(SMatchUtils.TAG, "doAreaCodeSearch--getResultData(true):");
            getResultData(true);
        } else {
            getResultData(false);
        }
    }

    /**
     *handle short number cases. such as an correct mobile phone
     *number without country code
     */
    private void doRealNumberSearch(String number) {
        if (doShortNumMatch(number)) {
            if (SMatchUtils.isLog)
                Log.d(SMatchUtils.TAG, "doRealNumberSearch--getResultData(true):");
            getResultData(true);
        } else {
            getResultData(false);
        }
    }

    /**
     * find the one which fiting to this order and return:
     * 1- fully compare
     * 2- match the rest part of number which area code already
     *    match,the end of 4 has equal length with the real number 
     * 3- match the rest part of number which area code already
     *    match, the end of 4 don't equal length with the real number
     * 4 -match the rest part of number which areacode already
     *    matchmight have issues
     */
    private boolean doPriorityPartialMatch(String number, boolean hasCountryCode) {
        String contactNum = null;
        String contactNumber = null;
        // Drops the first two characters, taken as the area code. The number must be at least two
        // characters long.
        String realNumber = number.substring(2);
        int count = 0;
        int numberLen = number.length();
        if (SMatchUtils.isLog)
            Log.d(SMatchUtils.TAG, "doPriorityPartialMatch--number:" + number);
        // priority2Run goes false once a suffix match has been recorded. priority3Run goes false
        // once a contact exactly equal to realNumber has been recorded.
        boolean priority2Run = true; 
        boolean priority3Run = true;
        boolean priority4Run = true;
        count = mCursor.getCount();
        for (int i = 0; i < count; i++) {
            if (mCursor.moveToPosition(i)) {
                int colIndex;
                colIndex = mCursor.getColumnIndex("data1");
                contactNum = (colIndex != -1) ? mCursor.getString(colIndex) : null;
                contactNumber = (contactNum != null) ? SMatchUtils.UtilsNumber(contactNum) : null;
                if (contactNumber != null) {
                    if (contactNumber.endsWith(number)) {
                        // A suffix match whose length passes doJudgePriority wins at once and
                        // overwrites any candidate recorded earlier.
                        if (doJudgePriority(contactNumber, numberLen, hasCountryCode)) {
                            if (getTempResultData(i, contactNum)) {
                                if (SMatchUtils.isLog)
                                    Log.d(SMatchUtils.TAG, "doPriorityPartialMatch--return 02:");
                                return true;
                            }
                        } else if (priority2Run && getTempResultData(i, contactNum)) {
                            //let get another the same match and contactNumber length is long priority..
                            priority2Run = false;
                        }
                    //2.fully matching of the rest part of the number
                    } else if (priority2Run && contactNumber.endsWith(realNumber)) {
                        if (priority3Run) {
                            if (realNumber != null && contactNumber.length() == realNumber.length()) {
                                if (getTempResultData(i, contactNum)) priority3Run = false;
                            }
                        }
                    }
                }
            }
        }
        if (!priority2Run) {
            if (SMatchUtils.isLog)
                Log.d(SMatchUtils.TAG, "doPriorityPartialMatch--return 02:");
            return true;
        } else if (priority3Run && priority4Run) {
            return false;
        } else {
            if (SMatchUtils.isLog)
                Log.d(SMatchUtils.TAG, "doPriorityPartialMatch--return 03:");
            return true;
        }
    }

    /**
     * Priority level: 1- fully compare
     *                 2- match the end of number, get the one with item was added.
     *                 3- return false.
     */
    private boolean doShortNumMatch(String number) {
        String contactNum = null;
        String contactNumber = null;
        int count = 0;
        if (SMatchUtils.isLog)
            Log.d(SMatchUtils.TAG, "doShortNumMatch--number:" + number);
        boolean priority2Run = true;
        count = mCursor.getCount();
        for (int i = 0; i < count; i++) {
            if (mCursor.moveToPosition(i)) {
                int colIndex;
                colIndex = mCursor.getColumnIndex("data1");
                contactNum = (colIndex != -1) ? mCursor.getString(colIndex) : null;
                contactNumber = (contactNum != null) ? SMatchUtils.UtilsNumber(contactNum) : null;
                if (contactNumber != null) {
                    // 1 is an exact match, 2 means the contact is longer and ends with the dialed
                    // number, and 3 means no match.
                    int flagId = doCompareNumber(number, contactNumber);
                    if (flagId == 1) {
                        if (getTempResultData(i, contactNum)) {
                            if (SMatchUtils.isLog)
                                Log.d(SMatchUtils.TAG, "doShortNumMatch--return 01:");
                            return true;
                        }
                    } else if (flagId == 2) {
                        // The first suffix match returns at once, so cursor order decides between
                        // several contacts that share the same ending.
                        if (priority2Run && getTempResultData(i, contactNum)) {
                            priority2Run = false;
                            if (SMatchUtils.isLog)
                                Log.d(SMatchUtils.TAG, "doShortNumMatch--return 02:");
                            return true;
                        }
                    }
                }
            }
        }
        if (!priority2Run) {
            if (SMatchUtils.isLog)
                Log.d(SMatchUtils.TAG, "doShortNumMatch--return 03:");
            return true;
        } else {
            return false;
        }
    }

    /**
     * try to judge through some cases which priority to return..
     */
    private boolean doJudgePriority(String contactNumber, int dialNumLen, boolean hasCountryCode) {
        //the first is equal length
        if (contactNumber.length() == dialNumLen) {
            return true;
        }
        //the second may has 0 or the third may has 0
        if (contactNumber.length() == (dialNumLen + 1) && contactNumber.startsWith("0")) {
            return true;
        }
        //the third may has countryCode, the contactNumber forth may has 0
        if (contactNumber.length() == (dialNumLen + 2) && !contactNumber.contains("+")) {
            return true;
        }
        //the fourth priority:the countryCode and countryCode0
        if (contactNumber.length() == (dialNumLen + 3)) {
            if (contactNumber.startsWith("0") && !contactNumber.contains("+")) {
                return true;
            } else if (contactNumber.startsWith("+") && hasCountryCode){
                //the only countryCode..
                return true;
            }
        }
        return false;
    }

    private String getContactNumber (Cursor cursor) {
        if (cursor != null) {
            int colIndex = cursor.getColumnIndex("data1");
            if (colIndex != -1) {
                String contactNum = cursor.getString(colIndex);
                String tempNumber = SMatchUtils.UtilsNumber(contactNum);
                return tempNumber;
            }
        }
        return null;
    }

    /**
     * Example: "12345678" against "02112345678" gives 2, and "12345678" against "12345678" gives
     * 1.
     */
    private int doCompareNumber(String dialNum, String contactNum) {
        if (dialNum.equals(contactNum)) {
            return 1;//match..
        } else if (contactNum != null &&
                    contactNum.length() > dialNum.length() &&
                    contactNum.endsWith(dialNum)) {
            return 2;
        } else {
            return 3;//match invalid..
        }
    }
    private boolean getTempResultData(int pos, String contactNum) {
        if (SMatchUtils.isLog)
            Log.d(SMatchUtils.TAG, "getTempResultData--contactNum:" + contactNum);
        // Records the row position and a lookup URI built from the raw stored number, not the
        // normalized one, so getResultData looks up the exact stored text.
        if (mCursor != null && mCursor.moveToPosition(pos)) {
            mSResultPos = pos;
            mSResultUri =
                Uri.withAppendedPath(ContactsContract.PhoneLookup.ENTERPRISE_CONTENT_FILTER_URI, Uri.encode(contactNum));
            return true;
        } else {
            return false;
        }
    }
    private void getResultData(boolean getResult) {
        Cursor tempCursor = mCursor;
        String contactNum = null;
        Cursor phoneCursor = null;
        // Reads the stored number before mCursor is closed, because every later step uses the
        // lookup URI only.
        if (getResult && mSResultUri != null && mSResultPos != -1 && tempCursor != null && tempCursor.moveToPosition(mSResultPos)) {
            int colIndex = tempCursor.getColumnIndex("data1");
            contactNum = (colIndex != -1) ? tempCursor.getString(colIndex) : null;
            if (tempCursor != null) {
                tempCursor.close();
                tempCursor = null;
            }
            // Closes mCursor here, so a later scan needs a fresh query from startSearch.
            if (mCursor != null && !mCursor.isClosed()) {
               mCursor.close();
            }
            phoneCursor = mResolver.query(mSResultUri, null, null, null, null);
            if (phoneCursor == null || phoneCursor.getCount() < 1 ) {
                if (SMatchUtils.isLog)
                    Log.d(SMatchUtils.TAG, "getResultData--return01:");
                if (phoneCursor != null) {
                    phoneCursor.close();
                    phoneCursor = null;
                }
                setResultData(null);
                return;
            } else if (phoneCursor.getCount() == 1) {
                if (SMatchUtils.isLog)
                    Log.d(SMatchUtils.TAG, "getResultData--return02:");
                // With a single row, phoneCursor stays open, on that row, and is handed to
                // SResultData.
                phoneCursor.moveToFirst();
                setResultData(phoneCursor);
                return;
            } else if (phoneCursor != null && phoneCursor.getCount() > 1) {
                int count = phoneCursor.getCount();
                for (int i = 0; i < count; i++) {
                    if (phoneCursor.moveToPosition(i)) {
                        String tempStr = null;
                        colIndex = phoneCursor.getColumnIndex("number");
                        tempStr = (colIndex != -1) ? phoneCursor.getString(colIndex) : null;
                        if (SMatchUtils.isLog)
                            Log.d(SMatchUtils.TAG, "getResultData--number:" + tempStr);
                        // With several rows, only the row whose "number" equals the stored raw
                        // text exactly is used. If no row matches, the result is null.
                        if (tempStr != null && tempStr.equals(contactNum)) {
                            setResultData(phoneCursor);
                            return;
                        }
                    }
                }
            }
        }
        if (SMatchUtils.isLog)
            Log.d(SMatchUtils.TAG, "getResultData--return03:");
        if (phoneCursor != null) {
            phoneCursor.close();
            phoneCursor = null;
        }
        setResultData(null);
    }

    /**
     * A null cursor clears the result. Otherwise the current mSResultUri is paired with the
     * cursor, so the URI must be set before this is called.
     */
    private void setResultData(Cursor lastCursor) {
        if (lastCursor == null) {
            mSResultData = null;
        } else {
            if (SMatchUtils.isLog)
                Log.d(SMatchUtils.TAG, "setResultData:");
            mSResultData = new SMatchUtils.SResultData(mSResultUri, lastCursor);
        }
    }
}
