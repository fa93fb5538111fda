/*
 * Runnable that performs the blocking device display-name request on whichever thread runs it.
 */
package com.alrivik.feature.clouddrive;

public final class DeviceNameRunnable implements Runnable {
    @Override
    public final void run() {
        CloudDriveDeviceUtils.Companion.requestDeviceDisplayName();
    }
}
