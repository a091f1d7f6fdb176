/*
 * Cleans a raw phone number string, parses it into an SNumberProperty held in mNP, then runs an
 * SNumberSearch over the content resolver and returns its result. startSearch reads the mNP left
 * by the last prepareSearch, so prepareSearch is the entry point; calling startSearch first passes
 * a null property to the search.
 */
package com.android.internal.telephony;

import android.content.ContentResolver;
import android.util.Log;

public class SController {
    private SNumberProperty mNP = null;
    private SNumberSearch mNS;
    private ContentResolver mResolver;

    public SController(ContentResolver cr) {
        mResolver = cr;
    }

    /**
     * Returns null if the input is null or cleans down to nothing, for example "+" or "abc";
     * otherwise it returns the search result.
     */
    public SMatchUtils.SResultData prepareSearch(String number) {
        if (number == null) {
            return null;
        }
        String tempNumber = SMatchUtils.UtilsNumber(number);
        if (SMatchUtils.isLog) {
            Log.d(SMatchUtils.TAG, "prepareSearch--tempNumber:" + tempNumber);
        }
        // Cleared first so that a failed clean cannot leave the previous number's property in
        // place for startSearch.
        mNP = null;
        if (tempNumber != null) {
            mNP = new SNumberProperty(tempNumber);
        }
        if (mNP == null) {
            if (SMatchUtils.isLog) {
                Log.d(SMatchUtils.TAG, "prepareSearch--null");
            }
            return null;
        } else {
            return startSearch();
        }
    }

    public SMatchUtils.SResultData startSearch() {
        this.mNS = new SNumberSearch(this.mResolver, this.mNP);
        if (this.mNS != null) {
            return this.mNS.startSearch();
        }
        return null;
    }
}
