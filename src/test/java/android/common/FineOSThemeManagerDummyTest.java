/*
 * Checks the theme manager that FineOSFrameworkFactory.getThemeManager returns in a test that
 * never sets ro.fineos.framework. It must be a FineOSThemeManagerDummy whose plain getResources
 * reads system strings, and whose two other getResources overloads read the same strings as the
 * app's own Resources. Its getTypedArray must read back the data passed in, and
 * initConfigurationEx must give a FineOSConfigurationDummy. It ends by checking that a night-mode
 * and font-weight change leaves both FineOSThemeManager bits out of Configuration.diff.
 */
package android.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.CompatibilityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.TypedValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FineOSThemeManagerDummyTest {

    @Test
    public void fallbackManagerBuildsResourcesTypedArraysAndConfigurations() {
        Context context = RuntimeEnvironment.getApplication();
        Resources app = context.getResources();
        FineOSThemeManager manager = FineOSFrameworkFactory.getThemeManager();

        assertTrue(manager instanceof FineOSThemeManagerDummy);
        assertEquals("OK", manager.getResources().getString(android.R.string.ok));
        // Both overloads are given the app's own assets, metrics and configuration, so the cancel
        // string must match the app's.
        assertEquals(app.getString(android.R.string.cancel), manager.getResources(context.getAssets(),
                app.getDisplayMetrics(), app.getConfiguration()).getString(android.R.string.cancel));
        assertEquals(app.getString(android.R.string.cancel), manager.getResources(context.getAssets(),
                app.getDisplayMetrics(), app.getConfiguration(),
                CompatibilityInfo.DEFAULT_COMPATIBILITY_INFO, null).getString(android.R.string.cancel));
        // In TypedArray's layout each attribute takes seven ints, with type then data first. The
        // index table starts with a count, so {1, 0} names one attribute, index 0, and getInt(0,
        // -1) reads 42 rather than the -1 default.
        int[] data = {TypedValue.TYPE_INT_DEC, 42, 0, 0, 0, 0, 0};
        assertEquals(42, manager.getTypedArray(app, data, new int[] {1, 0}, 1).getInt(0, -1));
        assertTrue(manager.initConfigurationEx() instanceof FineOSConfigurationDummy);

        Configuration changed = new Configuration(app.getConfiguration());
        // Flipping the night bits and setting fontWeightAdjustment give a non-empty diff. The
        // assertion requires that neither CONFIG_FONT_CHANGED nor CONFIG_THEME_CHANGED appears in
        // it.
        changed.uiMode ^= Configuration.UI_MODE_NIGHT_MASK;
        changed.fontWeightAdjustment = 300;
        int changes = app.getConfiguration().diff(changed);
        assertEquals(0, changes & (FineOSThemeManager.CONFIG_FONT_CHANGED
                | FineOSThemeManager.CONFIG_THEME_CHANGED));
    }
}
