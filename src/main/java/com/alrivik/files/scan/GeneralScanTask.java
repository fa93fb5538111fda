/*
 * Scans only the first level of the general path, or of given paths, with the general filter. It
 * passes subfolders to its owner and sends the files found in one call. Every constructor pauses
 * the shared ScanStateManager and only onScanFinish resumes it, so the task must run to its finish
 * for the resume to happen.
 */
package com.alrivik.files.scan;

import java.util.Objects;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ko2.AiFullscreenDetectedResult;
import ko2.CloudDriveUploadManager;

import scantask.ScanTaskOwner;

public class GeneralScanTask extends FileScanTask {

    private final ScanTaskOwner owner;

    public GeneralScanTask(ScanTaskOwner owner) {
        // requireNonNull throws NullPointerException when generalPath is null, before anything is
        // paused.
        super(Collections.unmodifiableList(Collections.singletonList(Objects.requireNonNull(BackupDeviceStore.generalPath))), new ScanFilter.GeneralFilter());
        this.owner = owner;
        ScanStateManager.InstanceHolder.getInstance().pause();
    }

    public GeneralScanTask(ScanTaskOwner owner,List<String> paths) {
        super(paths, new ScanFilter.GeneralFilter());
        this.owner = owner;
        ScanStateManager.InstanceHolder.getInstance().pause();
    }

    @Override
    protected void onScanFinish() {
        // Also runs when no start path is a directory, since scanPaths then calls onScanFinish
        // directly.
        ScanStateManager.InstanceHolder.getInstance().resume();
        super.onScanFinish();
    }

    @Override
    protected void scanQueue(List<AiFullscreenDetectedResult> startFolders) {
        // Only one level is scanned here. Subfolders are handed as paths to the owner, which
        // queues their scan, and are dropped when owner is null or the task is cancelled.
        CloudDriveUploadManager result = scanFolders(startFolders);
        if (!result.getFolders().isEmpty()) {
            if (owner != null && !cancelled) {
                ArrayList<String> folderPaths = new ArrayList<>();
                for (AiFullscreenDetectedResult folder : result.getFolders()) {
                    folderPaths.add(folder.getPath());
                }
                owner.scanPaths(folderPaths);
            }
        }
        // All files of this level go out in one sendToModel call, without the base class's
        // 1000-file batches.
        sendToModel(result.getFiles());
        onScanFinish();
    }

    @Override
    protected String getTaskName() {
        return "General";
    }
}
