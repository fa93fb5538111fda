package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.alrivik.files.scan.ScanStateManager;

import org.json.JSONArray;

import java.util.List;

import filemodel.BackupDeviceModel;
import filescan.FileScanListener;

/**
 * Waits for the file scan that the page asked to redo (ai.reStartFileScan, with the file types it
 * wants) and leaves the scan listeners once that scan has finished. The scan itself and its
 * results go through FileScanManager; nothing else is told here.
 */
public final class CloudDriveScanListener implements FileScanListener {
    public final JSApisCloudDriveHandler handler;
    public final JSONArray types;

    public CloudDriveScanListener(JSApisCloudDriveHandler handler, JSONArray types) {
        this.handler = handler;
        this.types = types;
    }

    @Override
    public void onStart() {
    }

    @Override
    public boolean onBatch(boolean contentChange, List list) {
        return false;
    }

    @Override
    public void onFinish() {
        ScanStateManager.getInstance().removeListener(this);
    }

    @Override
    public void onFilesChanged(List<BackupDeviceModel> files) {
    }
}
