package android.hardware;

/** Told by FlashLightManager of torch status changes and device errors. */
interface IFlashLightListener {
    void onFlashlightError();
    void onFlashlightStatusUpdate(boolean on);
}
