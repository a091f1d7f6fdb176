/*
 * Walks through the contact match, air gestures, torch, theme manager, theme hooks and UI hooks in
 * that order, all on one Robolectric application Context and its ContentResolver. Each section
 * builds what the matching unit test builds: the contacts provider, a proximity sensor of range 5,
 * a temporary brightness file set through mDevicePath, a set-up Activity and a MenuBuilder.
 * Printed lines show inputs beside outputs, so they can be compared by eye with the values the
 * unit tests expect.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.common.FineOSThemeManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.hardware.AirControlManager;
import android.hardware.FlashLightManager;
import android.hardware.IFlashLightListener;
import android.hardware.IFlashLightManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.IAirControlListener;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.Settings;
import android.view.MenuItem;
import android.widget.ListAdapter;

import com.android.internal.common.FineOSFrameworkFactory;
import com.android.internal.common.FineOSMenuDialogHelper;
import com.android.internal.telephony.SController;
import com.android.internal.telephony.SMatchUtils;
import com.android.internal.view.menu.MenuBuilder;
import com.android.providers.contacts.ContactsStandInProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

/**
 * One short run of every job, doing the host's part and printing what each returns. It asserts
 * nothing; run it with: mvn -q test -Dtest=JobsExample
 */
@RunWith(RobolectricTestRunner.class)
public class JobsExample {

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ContentResolver resolver = context.getContentResolver();

        System.out.println("contact match");
        // The provider is registered before the first insert; without it, no provider answers
        // Phone.CONTENT_URI.
        Robolectric.setupContentProvider(ContactsStandInProvider.class, ContactsContract.AUTHORITY);
        String[][] contacts = {{"Office", "010-12345678"}, {"Mobile", "+86 138 1234 5678"}};
        for (String[] contact : contacts) {
            ContentValues values = new ContentValues();
            values.put(Phone.DISPLAY_NAME, contact[0]);
            values.put(Phone.NUMBER, contact[1]);
            resolver.insert(Phone.CONTENT_URI, values);
            System.out.println("  contact " + contact[0] + " " + contact[1]);
        }
        SController controller = new SController(resolver);
        // Going by SControllerTest, 12345678 should find Office, 0086 138 1234 5678 should find
        // Mobile, and 99999999 should find nothing.
        for (String dialed : new String[] {"12345678", "0086 138 1234 5678", "99999999"}) {
            SMatchUtils.SResultData result = controller.prepareSearch(dialed);
            String found = "no contact";
            if (result != null) {
                // The cursor is read in place and closed by hand, since this loop does not use
                // try-with-resources. The URI that getUri reports is printed beside the name.
                Cursor cursor = result.getCursor();
                found = cursor.getString(cursor.getColumnIndexOrThrow(Phone.DISPLAY_NAME))
                        + " via " + result.getUri();
                cursor.close();
            }
            System.out.println("  dialed " + dialed + " -> " + found);
        }

        System.out.println("air gestures (TYPE_MUSIC, accessibility_sensor_music = 1)");
        // The sensor is added to the shadow SensorManager before AirControlManager is constructed,
        // the same order the unit test's setup uses.
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        shadowOf(sensor).setMaximumRange(5);
        ShadowSensorManager sensors =
                shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
        sensors.addSensor(sensor);
        // Only the music switch is written, and the listener below registers as TYPE_MUSIC, so its
        // events should print.
        Settings.Secure.putInt(resolver, "accessibility_sensor_music", 1);
        AirControlManager air = new AirControlManager(context);
        air.register(new IAirControlListener.Stub() {
            @Override
            public void onNear() {
                System.out.println("  onNear");
            }

            @Override
            public void onFar() {
                System.out.println("  onFar");
            }
        }, AirControlManager.TYPE_MUSIC);
        // The unit test shows 0 as near, 5 as far, and no event for a repeated 5. The final
        // reading of 1 shows how a value between them is taken.
        for (float reading : new float[] {0, 5, 5, 1}) {
            System.out.println("  reading " + reading);
            sensors.sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder(sensor, new float[] {reading}).build());
        }

        System.out.println("torch");
        // A temporary file is used here because this class has no TemporaryFolder rule.
        // deleteOnExit removes the file when the JVM ends.
        File device = File.createTempFile("brightness", null);
        device.deleteOnExit();
        FlashLightManager service = new FlashLightManager(context);
        ReflectionHelpers.setField(service, "mDevicePath", device.getPath());
        IFlashLightManager torch = IFlashLightManager.Stub.asInterface(service);
        torch.setListener(new IFlashLightListener.Stub() {
            @Override
            public void onFlashlightError() {
                System.out.println("  listener: error");
            }

            @Override
            public void onFlashlightStatusUpdate(boolean on) {
                System.out.println("  listener: on " + on);
            }
        });
        // FlashLightManagerTest expects 255 in the file and status true at the listener for on.
        torch.setOnOff(true);
        System.out.println("  on: file " + Files.readString(device.toPath()) + ", getOnOff " + torch.getOnOff());
        // Level 2 is set while the torch is on; the unit test expects 175 in the file and 2 back
        // from getBrightness.
        torch.setBrightness(2);
        System.out.println("  brightness 2: file " + Files.readString(device.toPath())
                + ", getBrightness " + torch.getBrightness());
        // Off is expected to write 0 and release the wake lock taken when the torch was turned on.
        torch.setOnOff(false);
        System.out.println("  off: file " + Files.readString(device.toPath()) + ", getOnOff " + torch.getOnOff());

        System.out.println("theme manager");
        // The android.common factory is written out in full because the short name
        // FineOSFrameworkFactory is imported from com.android.internal.common.
        FineOSThemeManager manager = android.common.FineOSFrameworkFactory.getThemeManager();
        System.out.println("  kind " + manager.getClass().getSimpleName());
        System.out.println("  android.R.string.ok reads " + manager.getResources().getString(android.R.string.ok));
        // The configuration is printed through its own toString.
        System.out.println("  configuration " + manager.initConfigurationEx());

        System.out.println("theme hooks (ro.fineos.framework unset)");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityInfo info = new ActivityInfo();
        info.configChanges = ActivityInfo.CONFIG_ORIENTATION;
        // ro.fineos.framework is never set in this test. As in the android.common factory test,
        // configChanges should stay CONFIG_ORIENTATION, the icon null, and the colour as passed.
        android.common.FineOSFrameworkFactory.updateActivityInfo(info);
        System.out.println("  toolbar nav style " + android.common.FineOSFrameworkFactory.getToobbarNavButtonStyle(activity)
                + ", edge colour " + Integer.toHexString(
                        android.common.FineOSFrameworkFactory.getColorEdgeEffect(activity, null, 0xff336699))
                + ", application icon " + android.common.FineOSFrameworkFactory.getApplicationIcon(
                        activity.getPackageManager(), "app", "Main")
                + ", configChanges " + info.configChanges);

        System.out.println("UI hooks");
        // Expected to print ff202020, the default passed in, as the UI hooks test shows for
        // getStatusBarColor.
        System.out.println("  status bar colour " + Integer.toHexString(
                FineOSFrameworkFactory.getStatusBarColor(activity, null, 0xff202020)));
        MenuBuilder menu = new MenuBuilder(activity);
        menu.add("Copy");
        menu.add("Paste");
        ((FineOSMenuDialogHelper) FineOSFrameworkFactory.getFineOSMenuDialogHelper(menu)).show(null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListAdapter items = dialog.getListView().getAdapter();
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < items.getCount(); i++) {
            titles.append(' ').append(((MenuItem) items.getItem(i)).getTitle());
        }
        System.out.println("  menu dialog showing " + dialog.isShowing() + ", items:" + titles);
    }
}
