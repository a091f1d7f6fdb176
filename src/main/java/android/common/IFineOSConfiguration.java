package android.common;

import android.os.Parcel;

/**
 * Theme and font configuration carried alongside the platform Configuration. Implementations are
 * parcelled, compared and diffed in the same way.
 */
public interface IFineOSConfiguration {
    /**
     * Interface fields are implicitly public static final.
     */
    String defaultFontPath = "default.fontpath";

    /**
     * Set this object to the given configuration.
     * @param o
     */
    void setTo(IFineOSConfiguration o);

    /**
     * Return a string representation of the configuration.
     */
    String toString();

    void setToDefaults();
    
    /**
     * Copies the fields from delta into this Configuration object, keeping
     * track of which ones have changed.  Any undefined fields in
     * {@code delta} are ignored and not copied in to the current
     * Configuration.
     *
     * @param delta Configuration object with fields describing the desired
     *              updates.
     * @return Returns a bit mask indicating which fields have changed,
     * using the bits defined in {@link android.content.pm.ActivityInfo}.
     * @hide
     */
    public int updateFrom(IFineOSConfiguration delta);

    /**
     * Return a bitmask indicating the set of altered fields between two
     * configurations.  This method can be expensive, so it should only be
     * used for debugging.
     *
     * @hide
     */
    public int diff(IFineOSConfiguration delta);

    /** @hide */
    public void writeToParcel(Parcel dest, int flags);

    /** @hide */
    public void readFromParcel(Parcel source);

    /** @hide */
    public int compareTo(IFineOSConfiguration obj);

    @Override
    public boolean equals(Object that);

    public int hashCode();

    /**
     * The id is only handed to the implementation. The dummy ignores it.
     */
    public void updateTheme(long themeId);

    /**
     * May return null, and the dummy implementation always does.
     */
    public String getFontPath();
    public void setFontPath(String newPath);

}
