package gate;

import app.sync2.CloudSyncSwitch;

/**
 * Whether cloud sync may run at all: the cloud sync master switch.
 */
public final class CloudSyncGate {

    private CloudSyncGate() {
    }

    public static boolean isEnabled() {
        return CloudSyncSwitch.isMasterSwitchOn();
    }
}
