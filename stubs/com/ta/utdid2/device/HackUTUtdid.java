package com.ta.utdid2.device;

/**
 * Stand-in for the device-id (UTDID) SDK's start-up hook, which moves the SDK's id files to the
 * folder the app overrides for them. The SDK is not part of this build, so there is nothing to move.
 */
public final class HackUTUtdid {

    private HackUTUtdid() {
    }

    public static void checkOverrideUtdidDirOnStartup() {
        // No device-id SDK in this build: no id folder to check.
    }
}
