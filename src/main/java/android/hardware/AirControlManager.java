/*
 * Binder service that turns proximity-sensor NEAR/FAR transitions into onNear/onFar callbacks for
 * listeners, each registered under a feature type. It keeps two static lists. One holds every
 * registered client, with one per type because register first removes that type. The other holds
 * the clients whose Settings.Secure switch for their type reads 1. register, unregister and the
 * settings observer each change these lists and then call refreshRegisterState. That method hands
 * the sensor listener a copy of the enabled list and listens to the sensor only while that list is
 * non-empty.
 */
package android.hardware;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.IAirControlListener;
import android.os.IAirControlManager;
import android.os.Message;
import android.os.RemoteException;
import android.os.UserHandle;
import android.provider.Settings;
import android.util.Log;

import java.util.ArrayList;

public class AirControlManager extends IAirControlManager.Stub {
    private Context mContext;
    private SettingObserver mSettingObserver;
    /**
     * Static, so this list is shared by every AirControlManager instance.
     */
    private static ArrayList<Client> mRegisteredClients = new ArrayList<Client>();
    /**
     * register adds its own new Client objects here, while refreshEnabledList adds the same
     * objects held in the registered list.
     */
    private static ArrayList<Client> mEnabledClients = new ArrayList<Client>();

    private static final String TAG = "AirControlManager";
    /**
     * These type codes key both lists, and each one maps to a single Secure setting in isEnabled.
     */
    public static final int TYPE_CAMERA = 1;
    public static final int TYPE_MUSIC = 2;
    public static final int TYPE_GALLERY = 3;
    public static final int TYPE_FM = 4;
    public static final int TYPE_LAUNCHER = 5;
    public static final int TYPE_CALL = 6;
    public static final int TYPE_ALARM = 7;

    private class Client {
        IAirControlListener mListener;
        int type;

        private Client(IAirControlListener listener, int type) {
            mListener = listener;
            this.type = type;
        }

        @Override
        public String toString() {
            // Type codes outside 1..7 print as "NULL"; the lists logged in refreshRegisterState
            // show only these names.
            String strType = null;
            switch (this.type) {
            case TYPE_CAMERA:
                strType = "TYPE_CAMERA";
                break;
            case TYPE_MUSIC:
                strType = "TYPE_MUSIC";
                break;
            case TYPE_GALLERY:
                strType = "TYPE_GALLERY";
                break;
            case TYPE_FM:
                strType = "TYPE_FM";
                break;
            case TYPE_LAUNCHER:
                strType = "TYPE_LAUNCHER";
                break;
            case TYPE_CALL:
                strType = "TYPE_CALL";
                break;
            case TYPE_ALARM:
                strType = "TYPE_ALARM";
                break;
            default:
                strType = "NULL";
                break;
            }
            return strType;
        }
    }

    public enum State {
        NEAR, FAR
    };

    private ProximitySensorEventListener mProximitySensorListener;

    public AirControlManager(Context context) {
        mContext = context;
        SensorManager sensorManager = (SensorManager) mContext
                .getSystemService(Context.SENSOR_SERVICE);
        Sensor proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

        mProximitySensorListener = new ProximitySensorEventListener(sensorManager,
                proximitySensor);

        // mHandler is set by a field initializer, which runs before this constructor body, so it
        // is non-null here and onChange calls are delivered through it.
        mSettingObserver = new SettingObserver(mHandler);
        mSettingObserver.observe();
    }

    @Override
    public synchronized void register(IAirControlListener listener, int type) throws RemoteException {
        Log.d(TAG, "AirControlService: addListener " + listener + " Type:" + type);
        // Removing the type first makes register a replacement: registering type 2 again with a
        // new listener drops the old client from both lists before the new one is added.
        unregister(type);
        mRegisteredClients.add(new Client(listener, type));
        // The switch is checked only at this point; if it is turned on later, refreshEnabledList
        // picks it up.
        if (isEnabled(type)) {
            mEnabledClients.add(new Client(listener, type));
        }
        refreshRegisterState();
    }

    @Override
    public synchronized void unregister(int type) throws RemoteException {
        // Unregistering a type that has no client leaves both lists as they are, but the sensor
        // registration is still refreshed.
        Log.d(TAG, "unregistListner:" + type);
        for (int i = 0; i < mRegisteredClients.size(); i++) {
            if (type == mRegisteredClients.get(i).type) {
                mRegisteredClients.remove(i);
            }
        }
        for (int i = 0; i < mEnabledClients.size(); i++) {
            if (type == mEnabledClients.get(i).type) {
                mEnabledClients.remove(i);
            }
        }
        refreshRegisterState();
    }

    @Override
    public synchronized boolean isregistered(int type) throws RemoteException {
        for (Client c : mRegisteredClients) {
            if (c.type == type) {
                return true;
            }
        }
        return false;
    }

    /**
     * The setting must equal exactly 1, and a missing setting reads as 0, meaning disabled.
     * Gallery reads accessibility_sensor_image and FM reads accessibility_sensor_fmradio, and any
     * type outside 1..7 is false.
     */
    private boolean isEnabled(int type) {
        switch (type) {
        case TYPE_CAMERA:
            return Settings.Secure.getInt(mContext.getContentResolver(),
                    "accessibility_sensor_camera", 0) == 1;
        case TYPE_MUSIC:
            return Settings.Secure.getInt(mContext.getContentResolver(), "accessibility_sensor_music",
                    0) == 1;
        case TYPE_GALLERY:
            return Settings.Secure.getInt(mContext.getContentResolver(), "accessibility_sensor_image",
                    0) == 1;
        case TYPE_FM:
            return Settings.Secure.getInt(mContext.getContentResolver(), "accessibility_sensor_fmradio",
                    0) == 1;
        case TYPE_LAUNCHER:
            return Settings.Secure.getInt(mContext.getContentResolver(),
                    "accessibility_sensor_launcher", 0) == 1;
        case TYPE_CALL:
            return Settings.Secure.getInt(mContext.getContentResolver(), "accessibility_sensor_call",
                    0) == 1;
        case TYPE_ALARM:
            return Settings.Secure.getInt(mContext.getContentResolver(), "accessibility_sensor_alarm",
                    0) == 1;

        default:
            return false;
        }
    }

    /**
     * Matches on type only, not on the listener object.
     */
    private boolean isInEnabledList(int type) {
        for (Client c : mEnabledClients) {
            if (c.type == type) {
                return true;
            }
        }
        return false;
    }

    private class SettingObserver extends ContentObserver {
        public SettingObserver(Handler handler) {
            super(handler);
        }

        /**
         * Watches for changes made by all users. Each of the seven keys here is one that isEnabled
         * reads, so a change to any switch reaches onChange.
         */
        void observe() {
            ContentResolver resolver = mContext.getContentResolver();
            resolver.registerContentObserver(Settings.Secure.getUriFor("accessibility_sensor_camera"),
                    false, this, UserHandle.USER_ALL);
            resolver.registerContentObserver(Settings.Secure.getUriFor("accessibility_sensor_fmradio"),
                    false, this, UserHandle.USER_ALL);
            resolver.registerContentObserver(Settings.Secure.getUriFor("accessibility_sensor_image"),
                    false, this, UserHandle.USER_ALL);
            resolver.registerContentObserver(Settings.Secure.getUriFor("accessibility_sensor_launcher"),
                    false, this, UserHandle.USER_ALL);
            resolver.registerContentObserver(Settings.Secure.getUriFor("accessibility_sensor_music"),
                    false, this, UserHandle.USER_ALL);
            resolver.registerContentObserver(Settings.Secure.getUriFor("accessibility_sensor_call"),
                    false, this, UserHandle.USER_ALL);
            resolver.registerContentObserver(Settings.Secure.getUriFor("accessibility_sensor_alarm"),
                    false, this, UserHandle.USER_ALL);

        }

        @Override
        public void onChange(boolean selfChange) {
            // Whichever key changed, the whole enabled list is recomputed.
            refreshEnabledList();
        }
    }

    /**
     * Only forwards messages to the default handling. ContentObserver posts onChange through it,
     * so those calls run on the looper of the thread that created this manager.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }

    };

    /**
     * Reached after every list change, with the lock held by the synchronized caller.
     */
    private void refreshRegisterState() {
        Log.d(TAG, "refreshRegisterState: " + "registered listeners :" + mRegisteredClients + "\n"
                + "enabled listeners : " + mEnabledClients);
        // The sensor listener gets a copy, so dispatch never walks a list that a client changes;
        // every change ends here and hands on a new copy.
        mProximitySensorListener.refreshListener(mEnabledClients);
        // Sensor listening follows whether any enabled client exists.
        if (mEnabledClients.size() > 0) {
            Log.d(TAG, "Register to SensorManager");
            mProximitySensorListener.register();
        } else {
            Log.d(TAG, "There is no enabled listener ,unregister from SensorManager");
            mProximitySensorListener.unregisterWithoutNotification();
        }

    }

    /**
     * Works in two passes. The first adds registered clients whose setting now reads 1 and whose
     * type is not yet enabled. The second drops enabled clients whose setting no longer reads 1.
     * For example, if the camera switch goes off and the music switch goes on, the camera client
     * leaves and the music client joins.
     */
    private synchronized void refreshEnabledList() {
        for (Client c : mRegisteredClients) {
            if (isEnabled(c.type)) {
                if (isInEnabledList(c.type)) {
                    continue;
                } else {
                    mEnabledClients.add(c);
                }
            }
        }

        for (int i = 0; i < mEnabledClients.size(); i++) {
            if (!isEnabled(mEnabledClients.get(i).type)) {
                mEnabledClients.remove(i);
            }
        }
        refreshRegisterState();
    }

    private static class ProximitySensorEventListener implements SensorEventListener {

        private final SensorManager mSensorManager;
        private final Sensor mProximitySensor;
        /**
         * The list is replaced whole by refreshListener and never changed in place, and volatile
         * lets the sensor thread see the latest copy. refreshRegisterState always sets it before
         * register, so it is non-null when events arrive.
         */
        private volatile ArrayList<Client> mClients;
        private static final float TYPICAL_PROXIMITY_THRESHOLD = 5.0f;
        /**
         * The smaller of the sensor's range and 5.0: a range of 1.0 gives 1.0, while a range of
         * 8.0 gives 5.0.
         */
        private float mProximityThreshold;
        /**
         * Starts as FAR and is kept across unregister and register, so a first reading that is FAR
         * is not dispatched.
         */
        private State mLastState;

        public ProximitySensorEventListener(SensorManager sensorManager, Sensor sensor) {
            mSensorManager = sensorManager;
            mProximitySensor = sensor;
            mLastState = State.FAR;
            mProximityThreshold = Math.min(mProximitySensor.getMaximumRange(),
                    TYPICAL_PROXIMITY_THRESHOLD);
        }

        public void refreshListener(ArrayList<Client> clients) {
            mClients = new ArrayList<Client>(clients);
        }

        /** {@inheritDoc} */
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

        /** {@inheritDoc} */
        public void onSensorChanged(SensorEvent event) {
            if (event.values == null) {
                return;
            }
            if (event.values.length == 0) {
                return;
            }
            float value = event.values[0];
            Log.i(TAG, "value:" + value + " mProximityThreshold=" + mProximityThreshold);
            // Only changes of state are dispatched: with a threshold of 5, the readings 0, 0, 5
            // give one NEAR and then one FAR.
            State state = getStateFromValue(value);
            Log.i(TAG, "state:" + state);
            // we only check for NEAR/FAR here, so bail if it's not in
            // transition
            synchronized (this) {
                if (state == mLastState) {
                    return;
                } else {
                    mLastState = state;
                }
            }
            // A RemoteException from one client is caught for that client, and the remaining
            // clients are still called.
            switch (state) {
            case NEAR:
                // mClients is read once when the loop starts, so a refresh during the loop does
                // not affect this round.
                for (Client c : mClients) {
                    try {
                        if (c.mListener != null)
                            c.mListener.onNear();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case FAR:
                for (Client c : mClients) {
                    try {
                        if (c.mListener != null)
                            c.mListener.onFar();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
            }
        }

        /**
         * Returns the state of the proximity sensor, either
         * {@link State#NEAR} or {@link State#FAR}.
         */
        private State getStateFromValue(float currentProximity) {
            // Negative readings and readings at or above the threshold count as FAR: with a
            // threshold of 5, 4.9 is NEAR, while 5.0 and -1 are FAR.
            return ((currentProximity >= 0) && (currentProximity < mProximityThreshold)) ? State.NEAR
                    : State.FAR;
        }

        /**
         * Register to listen to the proximity sensor until
         * unregisterWithoutNotification() is called.
         */
        public synchronized void register() {
            Log.i(TAG, "registerListener");
            mSensorManager.registerListener(this, mProximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
        }

        /**
         * Unregister this class as a listener of the proximity sensor without
         * notifying clients of a near/far transition.
         */
        private void unregisterWithoutNotification() {
            Log.i(TAG, "unregisterWithoutNotification");
            // Stops sensor events; mLastState is kept for the next register.
            mSensorManager.unregisterListener(this);
        }
    }
}
