package android.hardware;

import android.hardware.IFlashLightListener;

/** Binder interface of FlashLightManager, the torch service. */
interface IFlashLightManager {
    void setOnOff(boolean onOff);
    boolean getOnOff();
    void setListener(IFlashLightListener listener);
    void setBrightness(int value);
    int getBrightness();
    int getMode();
}
