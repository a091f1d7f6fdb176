/*
 * Routes FineOS theme and styling queries either to an implementation class loaded by reflection
 * or to built-in fallbacks. Each public method first reads the boolean system property
 * ro.fineos.framework. Only when that property is true does it fetch the shared Factory through
 * getImplObject and delegate to it. When the property is false or loading failed, each method
 * returns its own fallback: the dummy theme manager, -1, the given color, null, or an ActivityInfo
 * left unchanged.
 */
package android.common;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.SystemProperties;
import android.util.Log;

public class FineOSFrameworkFactory {
    public interface Factory {
        public FineOSThemeManager getThemeManager();
        public int getToobbarNavButtonStyle(Context context);
        public int getColorEdgeEffect(Context context, TypedArray a, int color);
        public Drawable getApplicationIcon(PackageManager pm, String appName, String activityName);
        public boolean hasFineOSTheme(String packageName, String activityName);
    }
    private static final String TAG = "FineTheme.FineOSFrameworkFactory";
    /**
     * The cached Factory is written under mLock but read without it; volatile makes a fully set
     * reference visible to the unlocked first check in getImplObject.
     */
    private static volatile Factory obj = null;
    private static final Object mLock = new Object();

    public static FineOSThemeManager getThemeManager() {
        Factory obj = null;
        // A property that is not set reads as false, so the fallback is used.
        if (SystemProperties.getBoolean("ro.fineos.framework", false)) {
            obj = getImplObject();
        }
        if (null != obj) {
           return obj.getThemeManager();
        }

        return FineOSThemeManagerDummy.getDefault();
    }

    /**
     * Returns the toolbar navigation button style, or -1 when the
     * FineOS framework is not available.
     */
    public static int getToobbarNavButtonStyle(Context context) {
        Factory obj = null;
        if (SystemProperties.getBoolean("ro.fineos.framework", false)) {
            obj = getImplObject();
        }
        if (null != obj) {
            return obj.getToobbarNavButtonStyle(context);
        }
        return -1;
    }

    public static int getColorEdgeEffect(Context context, TypedArray a, int color) {
        Factory obj = null;
        if (SystemProperties.getBoolean("ro.fineos.framework", false)) {
            obj = getImplObject();
        }
        if (null != obj) {
            return obj.getColorEdgeEffect(context, a, color);
        }
        // The fallback passes the caller's color through unchanged, e.g. 0xFF00FF00 comes back as
        // 0xFF00FF00.
        return color;
    }

    public static Drawable getApplicationIcon(PackageManager pm, String appName, String activityName) {
        Factory obj = null;
        if (SystemProperties.getBoolean("ro.fineos.framework", false)) {
            obj = getImplObject();
        }
        if (null != obj) {
            return obj.getApplicationIcon(pm,appName,activityName);
        }

        return null;
    }

    public static void updateActivityInfo(ActivityInfo info) {
        Factory obj = null;
        if (SystemProperties.getBoolean("ro.fineos.framework", false)) {
            obj = getImplObject();
        }
        // Add FineOSThemeManager.CONFIG_THEME_CHANGED to the activity's
        // configChanges when it has no FineOS theme of its own.
        if (null != obj) {
            // The ActivityInfo is changed in place. Because the bit is OR-ed in, existing bits are
            // kept and a second call gives the same mask.
            boolean theme = obj.hasFineOSTheme(info.packageName, info.name);
            if (!theme) {
                int preChg = info.configChanges;
                // For example, a preChg of 0x00000080 becomes 0x08000080.
                info.configChanges = preChg | FineOSThemeManager.CONFIG_THEME_CHANGED;
                Log.i(TAG, "updateActivityInfo, preinfo:" + preChg + ", info:" + info.configChanges);
            } else {
                Log.w(TAG, "updateActivityInfo, theme false, info:" + info.configChanges);
            }
        }
    }

    /**
     * This is double-checked lazy loading. The unlocked check returns the cached object, and the
     * second check inside the lock keeps two threads from both creating one. If the class cannot
     * be found or instantiated, or does not implement Factory, the exception is swallowed and obj
     * stays null. Every later call then retries the load, and callers take their fallback.
     */
    private static Factory getImplObject() {
        if (obj != null) return obj;
        synchronized (mLock) {
            if (obj != null) return obj;
            try {
                Class<?> allimpl = Class
                        .forName("fineos.common.FineOSFrameworkFactoryImpl");
                obj = (Factory) allimpl.newInstance();
            } catch (Exception e) {
            }
        }
        return obj;
    }
}
