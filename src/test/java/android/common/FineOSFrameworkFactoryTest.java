/*
 * Checks the theme hooks of android.common.FineOSFrameworkFactory in two phases inside one test.
 * With ro.fineos.framework unset, the hooks must return the caller's defaults and leave
 * ActivityInfo untouched. After the property is overridden to "true", they must forward to
 * fineos.common.FineOSFrameworkFactoryImpl, whose fixed answers the later assertions match. The
 * first phase has to run before the override, because the property stays set for the rest of the
 * test.
 */
package android.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.content.pm.ActivityInfo;

import fineos.common.FineOSFrameworkFactoryImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class FineOSFrameworkFactoryTest {

    /**
     * Builds an ActivityInfo whose configChanges holds only CONFIG_ORIENTATION, so any flag the
     * factory adds shows up as extra bits.
     */
    private static ActivityInfo activity(String packageName) {
        ActivityInfo info = new ActivityInfo();
        info.packageName = packageName;
        info.name = packageName + ".Main";
        info.configChanges = ActivityInfo.CONFIG_ORIENTATION;
        return info;
    }

    @Test
    public void themeHooksGiveDefaultsUntilTheFrameworkIsOnThenForward() {
        Context context = RuntimeEnvironment.getApplication();
        ActivityInfo plain = activity("plain");

        // Defaults expected before the override: -1 for the style, the passed colour unchanged, a
        // null icon and untouched configChanges.
        assertEquals(-1, FineOSFrameworkFactory.getToobbarNavButtonStyle(context));
        assertEquals(0x123456, FineOSFrameworkFactory.getColorEdgeEffect(context, null, 0x123456));
        assertNull(FineOSFrameworkFactory.getApplicationIcon(context.getPackageManager(), "plain", "Main"));
        FineOSFrameworkFactory.updateActivityInfo(plain);
        assertEquals(ActivityInfo.CONFIG_ORIENTATION, plain.configChanges);

        // From here on, calls are expected to reach FineOSFrameworkFactoryImpl: the style reads 7,
        // and 0x123456 comes back as 0x123457.
        ShadowSystemProperties.override("ro.fineos.framework", "true");
        ActivityInfo themed = activity("themed");
        assertEquals(7, FineOSFrameworkFactory.getToobbarNavButtonStyle(context));
        assertEquals(0x123457, FineOSFrameworkFactory.getColorEdgeEffect(context, null, 0x123456));
        assertSame(FineOSFrameworkFactoryImpl.ICON,
                FineOSFrameworkFactory.getApplicationIcon(context.getPackageManager(), "plain", "Main"));
        // FineOSFrameworkFactoryImpl.hasFineOSTheme is true only for "themed". Because of that,
        // plain gains CONFIG_THEME_CHANGED and themed keeps just CONFIG_ORIENTATION.
        FineOSFrameworkFactory.updateActivityInfo(plain);
        FineOSFrameworkFactory.updateActivityInfo(themed);
        assertEquals(ActivityInfo.CONFIG_ORIENTATION | FineOSThemeManager.CONFIG_THEME_CHANGED,
                plain.configChanges);
        assertEquals(ActivityInfo.CONFIG_ORIENTATION, themed.configChanges);
    }
}
