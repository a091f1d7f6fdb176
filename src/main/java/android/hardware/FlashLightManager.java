/*
 * Binder service that drives a torch LED by writing a decimal brightness to the sysfs file at
 * mDevicePath and reading it back. Brightness steps 0..3 map through mlevelMap to the raw values
 * 0, 85, 175 and 255, and getBrightness reverses that mapping. Each write is followed by a
 * listener callback: a status update, or an error when the write fails. Listeners whose callback
 * throws RemoteException are dropped. A partial wake lock is held from setOnOff(true) until
 * setOnOff(false).
 */
package android.hardware;

import android.content.Context;
import android.os.PowerManager;
import android.os.RemoteException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FlashLightManager extends IFlashLightManager.Stub {

    private Context    mContext;
    private static final int DISPATCH_ERROR = 0;
    private static final int DISPATCH_STATUS_UPDATE = 1;
    private FileWriter mFlashDeviceWriter = null;
    private BufferedReader mFlashDeviceReader = null;
    private String mDevicePath = "/sys/class/leds/torch/brightness";
    private final ArrayList<IFlashLightListener> mListeners = new ArrayList<IFlashLightListener>();
    /**
     * Maps a step to the raw value written to the file; the reverse lookup in getBrightness relies
     * on the raw values being distinct.
     */
    private  Map<Integer, Integer> mlevelMap = new HashMap<Integer, Integer>();

    private PowerManager.WakeLock wakeLock = null;

    /**
     * A lock is created only when none is held, so repeated "on" calls keep a single lock.
     * releaseWakeLock sets it back to null, so the next "on" creates a new one.
     */
    private void acquireWakeLock() {
        if (null == wakeLock) {
            PowerManager pm = (PowerManager) mContext
                    .getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    "PostLocationService");
            if (null != wakeLock) {
                wakeLock.acquire();
            }
        }
    }

    private void releaseWakeLock() {
        if (null != wakeLock) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    public FlashLightManager(Context con) {
        mContext     = con;

        mlevelMap.put(0, 0);
        mlevelMap.put(1, 85);
        mlevelMap.put(2, 175);
        mlevelMap.put(3, 255);
    }

    @Override
    public synchronized void setOnOff(boolean onOff) throws RemoteException {
        int level = 0;
        if (onOff) {
            // "On" always uses step 3 (raw 255) and "off" step 0 (raw 0).
            level = mlevelMap.get(3);
            acquireWakeLock();
        } else {
            level = mlevelMap.get(0);
            releaseWakeLock();
        }
        try {
            setFlashLightDeviceLevel(level);
        } catch (IOException e) {
            e.printStackTrace();
            // The IOException is passed to the caller as a RemoteException carrying its text; the
            // wake lock has already been changed by then.
            throw new RemoteException(e.toString());
        }
    }

    @Override
    public void setListener(IFlashLightListener listener) throws RemoteException {
        synchronized (mListeners) {
            // There is no duplicate check, so a listener added twice is called twice.
            mListeners.add(listener);
        }
    }

    @Override
    public boolean getOnOff() throws RemoteException {
        int level = -1;
        try {
            level = getFlashLightDeviceLevel();
        } catch (IOException e) {
            e.printStackTrace();
            throw new RemoteException(e.toString());
        }
        // A missing file reads as 0, meaning off; any raw value of 1 or more, e.g. 85, means on.
        if ( level >= 1 ) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void setBrightness(int value) throws RemoteException {
        // Only steps 1..3 are written; 0 and every other value are ignored, so setBrightness(0)
        // leaves the light as it is.
        switch ( value ) {
        case 1 :
        case 2 :
        case 3 :
            try {
                setFlashLightDeviceLevel(mlevelMap.get(value));
            } catch (IOException e) {
                e.printStackTrace();
                throw new RemoteException(e.toString());
            }
            break;
        default :
            break;
        }
    }

    @Override
    public int getBrightness() throws RemoteException {
        int level = 0;
        try {
            level = getFlashLightDeviceLevel();
        } catch (IOException e) {
            e.printStackTrace();
            throw new RemoteException(e.toString());
        }
        // A raw 175 maps back to step 2. A raw value not in the map, such as 100, gives 0, the
        // same answer as off.
        for (Map.Entry<Integer, Integer> entry : mlevelMap.entrySet()) {
            if (entry.getValue() == level) {
                return entry.getKey();
            }
        }
        return 0;
    }

    @Override
    public int getMode() throws RemoteException {
        // Always answers 0.
        return 0;
    }

    private synchronized void setFlashLightDeviceLevel(int level) throws IOException {
        File flashDevice = new File(mDevicePath);
        // A missing device file skips the write, but listeners are still notified. A failed
        // write tells them of the error instead.
        if (flashDevice.exists()) {
            try {
                // A writer is opened for each call and closed after one write; setting it back to
                // null makes the next call open a new one.
                if (mFlashDeviceWriter == null) {
                    mFlashDeviceWriter = new FileWriter(mDevicePath);
                }
                mFlashDeviceWriter.write(String.valueOf(level));
                mFlashDeviceWriter.flush();
                mFlashDeviceWriter.close();
                mFlashDeviceWriter = null;
            } catch (IOException e) {
                if (mFlashDeviceWriter != null) {
                    try {
                        mFlashDeviceWriter.close();
                    } catch (IOException closeError) {
                    }
                    mFlashDeviceWriter = null;
                }
                dispatchListeners(DISPATCH_ERROR, false);
                throw e;
            }
        }
        // The argument is true for any level above 0.
        dispatchListeners(DISPATCH_STATUS_UPDATE, level > 0);
    }

    private synchronized int getFlashLightDeviceLevel() throws IOException {
        File flashDevice = new File(mDevicePath);
        if (flashDevice.exists()) {
            if (mFlashDeviceReader == null) {
                // A reader is opened for each call. The finally block closes it even when reading
                // fails, so the next read starts at the beginning of the file.
                mFlashDeviceReader = new BufferedReader(new FileReader(mDevicePath));
            }
            String line = null;
            StringBuffer sb = new StringBuffer();
            try {
                while ((line = mFlashDeviceReader.readLine()) != null) {
                    sb.append(line);
                }
            } finally {
                mFlashDeviceReader.close();
                mFlashDeviceReader = null;
            }
            // All lines are joined and trimmed before parsing, so "255\n" gives 255.
            return Integer.valueOf(sb.toString().trim());
        }
        return 0;
    }

    private void dispatchListeners(int message, boolean argument) {
        synchronized (mListeners) {
            // Runs under the mListeners lock, so setListener cannot change the list during
            // dispatch.
            int N = mListeners.size();
            boolean cleanup = false;
            for (int i = 0; i < N; i++) {
                try {
                    IFlashLightListener l = mListeners.get(i);
                    if (l != null) {
                        if (message == DISPATCH_ERROR) {
                            l.onFlashlightError();
                        } else if (message == DISPATCH_STATUS_UPDATE) {
                            l.onFlashlightStatusUpdate(argument);
                        }
                    } else {
                        cleanup = true;
                    }
                } catch (RemoteException re) {
                    re.printStackTrace();
                    // The dead listener becomes a null entry, which the cleanup below removes.
                    mListeners.set(i, null);
                    cleanup = true;
                }
            }
            if (cleanup) {
                // With a null argument, only null entries match and are removed.
                cleanUpListenersLocked(null);
            }
        }
    }

    /**
     * The caller must hold the mListeners lock, as dispatchListeners does.
     */
    private void cleanUpListenersLocked(IFlashLightListener listener) {
        // Walks backwards so that each removal does not shift entries that have not been checked
        // yet.
        for (int i = mListeners.size() - 1; i >= 0; i--) {
            IFlashLightListener found = mListeners.get(i);
            if (found == null || found == listener) {
                mListeners.remove(i);
            }
        }
    }
}
