package android.os;

import android.os.IAirControlListener;

/** Binder interface of AirControlManager: one listener per TYPE_ value. */
interface IAirControlManager {
    void register(IAirControlListener listener, int type);
    void unregister(int type);
    boolean isregistered(int type);
}
