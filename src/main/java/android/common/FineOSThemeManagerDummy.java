/*
 * Fallback FineOSThemeManager used when no FineOS implementation is loaded. It builds plain
 * Resources, only logs in the extra-configuration and resource-setup hooks, and hands back
 * FineOSConfigurationDummy objects. A single shared instance is created by the first getDefault
 * call and reused after that.
 */
package android.common;

import android.content.res.AssetManager;
import android.content.res.CompatibilityInfo;
import android.content.res.Configuration;
import android.content.res.DataTypedArray;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.IBinder;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.util.Log;

public class FineOSThemeManagerDummy implements FineOSThemeManager {
    private static final String TAG = "FineTheme." + FineOSThemeManagerDummy.class.getSimpleName();
    private static FineOSThemeManagerDummy sDummy = null;
    private final static int STYLE_DATA = 1;

    public static FineOSThemeManager getDefault() {
        if (sDummy == null) {
            sDummy = new FineOSThemeManagerDummy();
        }
        return sDummy;
    }

    private FineOSThemeManagerDummy() {

    }

    /**
     * These sound-URI checks answer false for every input, including null.
     */
    public boolean isTRingtones(String soundUri) {
        return false;
    }

    public boolean isTNotifications(String soundUri) {
        return false;
    }

    public boolean isTAlarms(String soundUri) {
        return false;
    }

    public void updateConfiguration() {
    }

    @Override
    public Resources getResources() {
        // Built on the system AssetManager with null display metrics and a null configuration.
        return new FineOSResources();
    }

    @Override
    public Resources getResources(AssetManager assets, DisplayMetrics metrics, Configuration config) {
        return new Resources(assets, metrics, config);
    }

    @Override
    public Resources getResources(AssetManager assets, DisplayMetrics metrics, Configuration config, Parcelable compatibilityInfo, IBinder token) {
        // The token is ignored, so this gives the same result as the four-argument form.
        return getResources(assets, metrics, config, compatibilityInfo);
    }

    @Override
    public Resources getResources(AssetManager assets, DisplayMetrics metrics, Configuration config, Parcelable compatibilityInfo) {
        Resources res = new Resources(assets, metrics, config);
        // compatibilityInfo must be a CompatibilityInfo or null; any other Parcelable fails this
        // cast with a ClassCastException.
        res.updateConfiguration(config, metrics, (CompatibilityInfo)compatibilityInfo);
        return res;
    }

    private class FineOSResources extends Resources {

        protected FineOSResources() {
            super(AssetManager.getSystem(), null, null);
        }

    }

    @Override
    public void handleExtraConfigurationChanges(int changes) {
        Log.d(TAG, "handleExtraConfigurationChanges changes:" + changes);
    }

    @Override
    public void setupResource(Resources res, String packageName, boolean isThemeCompatibilityModeEnabled) {
        Log.d(TAG, "setupResource packageName:" + packageName + ", res:" + res);
    }

    @Override
    public TypedArray getTypedArray(Resources resources, int[] data, int[] indices, int len) {
        Log.d(TAG, "getTypedArray len:" + len + ", res:" + resources);
        // Wraps the caller's arrays and len, as given, in a DataTypedArray.
        return new DataTypedArray(resources, data, indices, len);
    }

    @Override
    public IFineOSConfiguration initConfigurationEx() {
        // Returns a new object on each call, although all dummy configurations compare equal.
        return new FineOSConfigurationDummy();
    }

}
