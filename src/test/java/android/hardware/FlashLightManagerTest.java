/*
 * Checks FlashLightManager as a binder service. The tests point its mDevicePath field at a
 * temporary file, call the service through IFlashLightManager, and read back what it wrote. One
 * test follows on, off and brightness level 2 through the file contents, the getters, the listener
 * and a wake lock. The other makes the write fail and expects a RemoteException plus
 * onFlashlightError.
 */
package android.hardware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.PowerManager;
import android.os.RemoteException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FlashLightManagerTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private static class Recorder extends IFlashLightListener.Stub {
        final List<String> events = new ArrayList<>();

        @Override
        public void onFlashlightError() {
            events.add("error");
        }

        @Override
        public void onFlashlightStatusUpdate(boolean on) {
            events.add("status " + on);
        }
    }

    @Test
    public void torchWritesLevelsAndTellsListeners() throws Exception {
        // The torch writes into a plain file under TemporaryFolder, set on the field mDevicePath
        // through reflection.
        File device = mFolder.newFile("brightness");
        FlashLightManager service = new FlashLightManager(RuntimeEnvironment.getApplication());
        ReflectionHelpers.setField(service, "mDevicePath", device.getPath());
        // For a Stub in the same process, asInterface returns the object itself, so these calls
        // are direct but go through the interface clients use.
        IFlashLightManager torch = IFlashLightManager.Stub.asInterface(service);
        Recorder listener = new Recorder();
        torch.setListener(listener);

        // On writes 255 and acquires a wake lock, picked up as the latest one created. Turning the
        // torch off must release it.
        torch.setOnOff(true);
        assertEquals("255", Files.readString(device.toPath()));
        assertTrue(torch.getOnOff());
        assertEquals(List.of("status true"), listener.events);
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());

        torch.setOnOff(false);
        assertEquals("0", Files.readString(device.toPath()));
        assertFalse(torch.getOnOff());
        assertFalse(lock.isHeld());

        // Level 2 writes 175 and also reports status true, so setting a brightness is expected to
        // switch the torch on.
        torch.setBrightness(2);
        assertEquals("175", Files.readString(device.toPath()));
        assertEquals(2, torch.getBrightness());
        assertEquals(List.of("status true", "status false", "status true"), listener.events);
    }

    @Test
    public void unwritableDeviceReportsAnError() throws Exception {
        FlashLightManager service = new FlashLightManager(RuntimeEnvironment.getApplication());
        // The path is the folder itself, which cannot be opened for writing. The listener is set
        // directly on the service, without asInterface.
        ReflectionHelpers.setField(service, "mDevicePath", mFolder.getRoot().getPath());
        Recorder listener = new Recorder();
        service.setListener(listener);
        try {
            service.setOnOff(true);
            fail("a folder can't be written");
        } catch (RemoteException expected) {
            assertEquals(List.of("error"), listener.events);
        }
    }
}
