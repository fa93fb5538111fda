package volume;

import com.alrivik.business.crashsdk.CrashSDKWrapper;

/**
 * Notes the volume keys the user presses in the browser among the user actions that a crash
 * report carries, with how many presses of each key came before.
 */
public final class VolumeKeyTracker {

    private static int sUpCount;
    private static int sDownCount;

    private VolumeKeyTracker() {
    }

    /** Called when a volume key is released; up is true for volume up, false for volume down. */
    public static synchronized void onVolumeKey(boolean up) {
        int count = up ? ++sUpCount : ++sDownCount;
        CrashSDKWrapper.addUserAction("user_action:", (up ? "volume_up #" : "volume_down #") + count);
    }
}
