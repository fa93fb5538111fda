package com.alrivik.files.scan;

import java.util.Objects;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ko2.AiFullscreenDetectedResult;
import ko2.CloudDriveUploadManager;

import scantask.ScanTaskOwner;

public class GeneralScanTask extends FileScanTask {

    private final ScanTaskOwner callback2;

    public GeneralScanTask(ScanTaskOwner callback2) {
        // Scans only BackupDeviceStore.generalPath. requireNonNull throws if that path is null.
        super(Collections.unmodifiableList(Collections.singletonList(Objects.requireNonNull(BackupDeviceStore.generalPath))), new ScanFilter.GeneralFilter());
        this.callback2 = callback2;
        // Scanning stays paused until onScanFinish resumes it.
        ScanStateManager.InstanceHolder.getInstance().pause();
    }

    public GeneralScanTask(ScanTaskOwner callback2,List<String> paths) {
        super(paths, new ScanFilter.GeneralFilter());
        this.callback2 = callback2;
        ScanStateManager.InstanceHolder.getInstance().pause();
    }

    @Override
    protected void onScanFinish() {
        ScanStateManager.InstanceHolder.getInstance().resume();
        super.onScanFinish();
    }

    @Override
    protected void scanQueue(List<AiFullscreenDetectedResult> startFolders) {
        // Only one level is scanned here. Subfolders are handed as paths to callback2, the owner that
        // queues their scan, and are dropped when callback2 is null or the task is cancelled.
        CloudDriveUploadManager result = scanFolders(startFolders);
        if (!result.getFolders().isEmpty()) {
            if (callback2 != null && !cancelled) {
                ArrayList<String> folderPaths = new ArrayList<>();
                for (AiFullscreenDetectedResult folder : result.getFolders()) {
                    folderPaths.add(folder.getPath());
                }
                callback2.scanPaths(folderPaths);
            }
        }
        sendToModel(result.getFiles());
        onScanFinish();
    }

    @Override
    protected String getTaskName() {
        return "General";
    }
}
