/*
 * Answers each FineOSFrameworkFactory.Factory hook with a fixed, recognisable value, so tests can
 * tell a forwarded call from a default: style 7, the colour plus one, the shared ICON, and true
 * from hasFineOSTheme only for one package name.
 */
package fineos.common;

import android.common.FineOSFrameworkFactory;
import android.common.FineOSThemeManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * Test double for the theme engine that ro.fineos.framework turns on, loaded by name by
 * android.common.FineOSFrameworkFactory. Only the package "themed" has a theme of its own.
 */
public class FineOSFrameworkFactoryImpl implements FineOSFrameworkFactory.Factory {
    /**
     * One shared instance, so tests can confirm forwarding with assertSame.
     */
    public static final Drawable ICON = new ColorDrawable(0xff00ff00);

    @Override
    public FineOSThemeManager getThemeManager() {
        return null;
    }

    @Override
    public int getToobbarNavButtonStyle(Context context) {
        return 7;
    }

    @Override
    public int getColorEdgeEffect(Context context, TypedArray a, int color) {
        // 0x123456 becomes 0x123457. A colour of 0xffffffff is the int -1, so it wraps to 0.
        return color + 1;
    }

    @Override
    public Drawable getApplicationIcon(PackageManager pm, String appName, String activityName) {
        return ICON;
    }

    @Override
    public boolean hasFineOSTheme(String packageName, String activityName) {
        return "themed".equals(packageName);
    }
}
