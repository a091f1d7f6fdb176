package android.common;

import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.IBinder;
import android.os.Parcelable;
import android.util.DisplayMetrics;

/**
 * Theme hooks for building resources and handling configuration changes. FineOSThemeManagerDummy
 * supplies the fallback.
 */
public interface FineOSThemeManager {
    String MMS_PACKAGE = "com.android.mms";
    String LAUNCHER_PACKAGE = "com.fineos.launcher";
    String CONTACTS_PACKAGE = "com.android.contacts";
    String SYSTEMUI_PACKAGE = "com.android.systemui";
    String DIALER_PACKAGE = "com.android.dialer";
    String SETTINGS_PACKAGE = "com.android.settings";
    String CALCULATOR_PACKAGE = "com.fineos.calculator";
    /**
     * Configuration change bit meaning that the theme resources have changed.
     */
    int CONFIG_THEME_CHANGED = 0x08000000;
    /**
     * One bit that overlaps neither CONFIG_THEME_CHANGED nor any ActivityInfo.CONFIG_ bit. Both
     * constants can therefore be OR-ed into a platform change mask and tested separately.
     */
    int CONFIG_FONT_CHANGED = 0x04000000;

    public abstract Resources getResources();

    public abstract Resources getResources(AssetManager assets, DisplayMetrics metrics, Configuration config);

    public abstract Resources getResources(AssetManager assets, DisplayMetrics metrics, Configuration config, Parcelable compatibilityInfo, IBinder token);

    public abstract Resources getResources(AssetManager assets, DisplayMetrics metrics, Configuration config, Parcelable compatibilityInfo);

    public TypedArray getTypedArray(Resources resources, int[] data, int[] indices, int len);

    public abstract void handleExtraConfigurationChanges(int changes);

    public abstract void setupResource(Resources res, String packageName, boolean isThemeCompatibilityModeEnabled);

    public abstract IFineOSConfiguration initConfigurationEx();

}
