/*
 * Runnable that asks CloudDriveController to show the save-to-purchase panel.
 */
package com.alrivik.feature.clouddrive;

public final class ControllerRunnable implements Runnable {
    @Override
    public final void run() {
        CloudDriveController.showSaveToPurchasePanel();
    }
}
