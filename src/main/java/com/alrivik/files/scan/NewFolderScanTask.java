/*
 * Scans the whole tree under one path folder by folder in breadth-first order, choosing each
 * folder's filter from its source type instead of the task's filter. Files and folder paths are
 * only collected during the scan. onScanFinish then posts all files in one FileModelTask with a
 * ScanFinishCallback and registers every scanned folder with FileScanManager. scanDirectory is
 * bypassed, so no stats are kept, and the base finish log is not written.
 */
package com.alrivik.files.scan;

import filemodel.BackupDeviceModel;
import io2.FileModelTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import ko2.AiFullscreenDetectedResult;
import ko2.CloudDriveUploadManager;

import filescan.FileScanManager;

import com.alrivik.files.util.FileThreadManager;

public class NewFolderScanTask extends FileScanTask {

    /**
     * Filled by scanQueue and read once in onScanFinish, which also runs after cancellation with
     * what has been gathered.
     */
    final List<AiFullscreenDetectedResult> scannedFiles = new ArrayList<>();
    final List<String> scannedPaths = new ArrayList<>();

    public NewFolderScanTask(String path) {
        super(Collections.singletonList(path), new ScanFilter());
    }

    @Override
    protected void onScanFinish() {
        if (!scannedFiles.isEmpty()) {
            List<BackupDeviceModel> fileModels = toFileModels(scannedFiles);
            ScanFinishCallback callback = new ScanFinishCallback(fileModels);
            FileThreadManager.postTask(3, new FileModelTask(fileModels, callback));
        }

        for (String path : scannedPaths) {
            FileScanManager.getInstance().addFolder(path);
        }
    }

    @Override
    protected void scanPaths(List<String> paths) {
        try {
            // Waits 200 ms before scanning; an interrupt ends the wait early and the scan goes
            // ahead.
            Thread.sleep(200);
        } catch (InterruptedException e) {
            // ignore
        }
        super.scanPaths(paths);
    }

    @Override
    protected void scanQueue(List<AiFullscreenDetectedResult> startFolders) {
        // 队列初始化
        LinkedList<AiFullscreenDetectedResult> folderQueue = new LinkedList<>(startFolders);
        // 队列每次从队列头取扫描结果，并将下一级文件夹放入队列尾部
        while (!folderQueue.isEmpty() && !cancelled) {
            AiFullscreenDetectedResult folder = folderQueue.poll();
            if (folder == null || !folder.isDirectory()) {
                continue;
            }
            ScanFilter filter = ScanFilter.forSourceType(folder.getSourceType());
            CloudDriveUploadManager result = scanChildren(folder, filter);
            scannedPaths.add(folder.getPath());
            scannedFiles.addAll(result.getFiles());
            if (!result.getFolders().isEmpty()) {
                // Subfolders go to the end of the queue, so each level is finished before the next
                // one begins.
                folderQueue.addAll(result.getFolders());
            }
        }
        onScanFinish();
    }

}
