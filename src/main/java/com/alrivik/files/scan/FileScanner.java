/*
 * Starts scan tasks on a ScanExecutor and tracks them through weak references, so a later
 * stopScanning call can flag them cancelled without keeping finished tasks alive. stopScanning
 * cancels and forgets the tracked tasks, reports a start to ScanStateManager, then queues a fresh
 * set of four tasks. scanPaths queues one more general task for the given paths and tracks it the
 * same way.
 */
package com.alrivik.files.scan;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import scanlog.FileScanLogger;
import scantask.ScanExecutor;
import scantask.ScanTaskOwner;

public class FileScanner implements ScanTaskOwner {
    private final ScanExecutor executor = new ScanExecutor();
    private final List<WeakReference<FileScanTask>> tasks = new ArrayList<>();

    /**
     * The folder task is not added to tasks, so stopScanning never cancels it.
     */
    public void addFolder(String path) {
        FileScanLogger.log("newFolder: " + path);
        executor.getExecutor().execute(new NewFolderScanTask(path));
    }

    public void stopScanning() {
        synchronized (tasks) {
        // References whose task was already collected return null and are skipped; the list is
        // then cleared so only the new set is tracked.
        if (!tasks.isEmpty()) {
            FileScanLogger.log("stopFileScan");
            for (WeakReference<FileScanTask> task : tasks) {
                if (task.get() != null) {
                    task.get().cancelled = true;
                }
            }
            tasks.clear();
        }
        }
        ScanStateManager.InstanceHolder.getInstance().onStart();
        SystemScanTask systemScanTask = new SystemScanTask();
        WeiXinScanTask weixinScanTask = new WeiXinScanTask();
        QQScanTask qqScanTask = new QQScanTask();
        GeneralScanTask generalScanTask = new GeneralScanTask(this);
        // All four tasks are tracked under the lock before any of them is executed.
        synchronized (tasks) {
            tasks.add(new WeakReference<>(systemScanTask));
            tasks.add(new WeakReference<>(weixinScanTask));
            tasks.add(new WeakReference<>(qqScanTask));
            tasks.add(new WeakReference<>(generalScanTask));
        }
        executor.getExecutor().execute(systemScanTask);
        executor.getExecutor().execute(weixinScanTask);
        executor.getExecutor().execute(qqScanTask);
        executor.getExecutor().execute(generalScanTask);
    }

    @Override
    public void scanPaths(List<String> list) {
        GeneralScanTask generalScanTask = new GeneralScanTask(this, list);
        executor.getExecutor().execute(generalScanTask);
        synchronized (tasks) {
            tasks.add(new WeakReference<>(generalScanTask));
        }
    }
}
