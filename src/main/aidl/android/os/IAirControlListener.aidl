package android.os;

/** Told by AirControlManager when the proximity sensor changes between NEAR and FAR. */
interface IAirControlListener {
    void onNear();
    void onFar();
}
