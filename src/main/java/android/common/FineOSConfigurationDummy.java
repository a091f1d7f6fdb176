package android.common;

import android.os.Parcel;

/**
 * No-op configuration. It stores nothing, so copy, update and parcel calls leave no state, and
 * every comparison reports equality.
 */
public final class FineOSConfigurationDummy implements Comparable<Object>, IFineOSConfiguration {

    /**
     * Creates a new configuration.
     */
    public FineOSConfigurationDummy() {
    }

    public FineOSConfigurationDummy(IFineOSConfiguration o) {
    }

    public void setTo(IFineOSConfiguration o) {
    }

    /**
     * Return a string representation of the configuration.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder(128);
        sb.append("Configuration");
        sb.append(" dummy.");
        return sb.toString();
    }

    public void setToDefaults() {
    }

    @Deprecated
    public void makeDefault() {
    }

    /** @hide */
    @Override
    public int updateFrom(IFineOSConfiguration delta) {
        // No field can differ in a dummy, so the change mask is always zero and callers never see
        // a configuration change from it.
        return 0;
    }

    /** @hide */
    @Override
    public int diff(IFineOSConfiguration delta) {
        return 0;
    }

    /** @hide */
    public boolean needNewResources(int configChanges) {
        return false;
    }

    /** @hide */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /** @hide */
    @Override
    public void readFromParcel(Parcel source) {
    }

    /** @hide */
    @Override
    public int compareTo(Object obj) {
        return 0;
    }

    /**
     * {@hide}
     */
    @Override
    public int compareTo(IFineOSConfiguration that) {
        return 0;
    }

    /** @hide */
    public boolean equals(IFineOSConfiguration that) {
        return true;
    }

    /**
     * All dummy configurations are considered equal.
     *
     * @param that The configuration you would like to compare with.
     * @return Always true.
     */
    @Override
    public boolean equals(Object that) {
        return true;
    }

    /**
     * Return the hash code of this object.
     * @hide
     */
    @Override
    public int hashCode() {
        // A constant hash keeps hashCode consistent with equals, which treats every object as
        // equal.
        return 527;
    }

    public void setConfigItem(int field, int value) {

    }

    public int getConfigItem(int field) {
        return 0;
    }

    @Override
    public void updateTheme(long themeId) {

    }

    @Override
    public void setFontPath(String newPath) {

    }

    @Override
    public String getFontPath() {
        // Callers must accept a null font path, which this class always returns.
        return null;
    }
}
