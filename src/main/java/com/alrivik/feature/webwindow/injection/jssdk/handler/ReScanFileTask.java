/*
 * When run, builds a CloudDriveScanListener from the stored handler and file array and registers
 * it with the shared ScanStateManager. The registration therefore happens on whichever thread runs
 * this task.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.alrivik.files.scan.ScanStateManager;

import org.json.JSONArray;

public final class ReScanFileTask implements Runnable {
    public final JSApisCloudDriveHandler handler;
    public final JSONArray files;

    public ReScanFileTask(JSApisCloudDriveHandler handler, JSONArray files) {
        this.handler = handler;
        this.files = files;
    }

    @Override
    public final void run() {
        JSApisCloudDriveHandler handler = this.handler;
        JSONArray files = this.files;
        ScanStateManager.getInstance().addListener(new CloudDriveScanListener(handler, files));
    }
}
