/*
 * Drives AirControlManager through a Robolectric proximity sensor with maximum range 5 and checks
 * which registered listeners hear near and far. Each client type is gated by its own
 * Settings.Secure switch. That switch is read when the manager starts and again after a change to
 * it is notified. The second test checks that a client whose callback throws DeadObjectException,
 * or one that unregisters itself from inside onNear, does not stop delivery to the others.
 */
package android.hardware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Context;
import android.os.DeadObjectException;
import android.os.IAirControlListener;
import android.os.Looper;
import android.os.RemoteException;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AirControlManagerTest {

    /**
     * Records callbacks in arrival order so a test can compare the whole sequence with one list.
     */
    private static class Recorder extends IAirControlListener.Stub {
        final List<String> events = new ArrayList<>();

        @Override
        public void onNear() {
            events.add("near");
        }

        @Override
        public void onFar() {
            events.add("far");
        }
    }

    private Sensor mSensor;
    private ShadowSensorManager mSensors;

    @Before
    public void addProximitySensor() {
        // Each test gets a new proximity sensor with maximum range 5, added to the shadow
        // SensorManager before any AirControlManager is constructed.
        mSensor = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        shadowOf(mSensor).setMaximumRange(5);
        mSensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE));
        mSensors.addSensor(mSensor);
    }

    /**
     * Sends one single-value reading to every listener registered with the shadow SensorManager.
     */
    private void read(float value) {
        mSensors.sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(mSensor, new float[] {value}).build());
    }

    /**
     * Writes the setting, notifies observers of its URI and idles the main looper. The idle lets
     * any observer callback posted there run before the next reading.
     */
    private static void setSetting(ContentResolver resolver, String key, int value) {
        Settings.Secure.putInt(resolver, key, value);
        resolver.notifyChange(Settings.Secure.getUriFor(key), null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void enabledListenersHearNearAndFarChanges() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ContentResolver resolver = context.getContentResolver();
        // Music starts switched on and camera off, so only music is expected to react at first.
        Settings.Secure.putInt(resolver, "accessibility_sensor_music", 1);
        Settings.Secure.putInt(resolver, "accessibility_sensor_camera", 0);

        AirControlManager manager = new AirControlManager(context);
        Recorder music = new Recorder();
        Recorder camera = new Recorder();
        manager.register(music, AirControlManager.TYPE_MUSIC);
        manager.register(camera, AirControlManager.TYPE_CAMERA);
        // A reading of 0 counts as near and 5, the maximum range, as far. The repeated 5 must send
        // nothing more, so music hears near and far once each while camera hears nothing.
        read(0);
        read(5);
        read(5);
        assertEquals(List.of("near", "far"), music.events);
        assertTrue(camera.events.isEmpty());

        // Turning camera on through a notified setting is enough for the next near to reach it,
        // and music hears that near as well.
        setSetting(resolver, "accessibility_sensor_camera", 1);
        read(0);
        assertEquals(List.of("near"), camera.events);

        // After unregistering, camera gets nothing from the next far, while music, still
        // registered, has heard near, far, near, far.
        manager.unregister(AirControlManager.TYPE_CAMERA);
        assertFalse(manager.isregistered(AirControlManager.TYPE_CAMERA));
        assertTrue(manager.isregistered(AirControlManager.TYPE_MUSIC));
        read(5);
        assertEquals(List.of("near"), camera.events);
        assertEquals(List.of("near", "far", "near", "far"), music.events);
    }

    @Test
    public void aDeadOrLeavingClientDoesNotKeepEventsFromTheOthers() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ContentResolver resolver = context.getContentResolver();
        // All three switches are on, so only the listeners' own behaviour decides who hears the
        // reading.
        Settings.Secure.putInt(resolver, "accessibility_sensor_camera", 1);
        Settings.Secure.putInt(resolver, "accessibility_sensor_image", 1);
        Settings.Secure.putInt(resolver, "accessibility_sensor_music", 1);

        AirControlManager manager = new AirControlManager(context);
        // DeadObjectException is the RemoteException a binder call raises when the other process
        // is gone.
        manager.register(new IAirControlListener.Stub() {
            @Override
            public void onNear() throws DeadObjectException {
                throw new DeadObjectException();
            }

            @Override
            public void onFar() {
            }
        }, AirControlManager.TYPE_CAMERA);
        // This listener removes its own registration while a near is being delivered. Music must
        // still hear that near, and GALLERY must end up unregistered.
        manager.register(new IAirControlListener.Stub() {
            @Override
            public void onNear() throws RemoteException {
                manager.unregister(AirControlManager.TYPE_GALLERY);
            }

            @Override
            public void onFar() {
            }
        }, AirControlManager.TYPE_GALLERY);
        Recorder music = new Recorder();
        manager.register(music, AirControlManager.TYPE_MUSIC);
        read(0);
        assertEquals(List.of("near"), music.events);
        assertFalse(manager.isregistered(AirControlManager.TYPE_GALLERY));
    }
}
