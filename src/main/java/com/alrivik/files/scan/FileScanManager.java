/*
 * Runs background file scans on one shared executor and keeps a locked list of the tasks it starts
 * so later scans can cancel them. A full scan flags every earlier task that is still reachable as
 * cancelled, resets the shared scanner state, then registers and queues four new tasks. scanPaths
 * adds one more general task limited to the given paths.
 */
package com.alrivik.files.scan;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import scanlog.FileScanLogger;
import scantask.ScanExecutor;
import scantask.ScanTaskOwner;

public class FileScanManager implements ScanTaskOwner {
    private final ScanExecutor scanExecutor = new ScanExecutor();
    /**
     * Tasks are held weakly, so collected ones show up as null entries that are skipped, not
     * removed, until the next full scan clears the list.
     */
    private final List<WeakReference<FileScanTask>> scanTasks = new ArrayList();

    /**
     * Folder scans are never added to scanTasks, so startScan cannot cancel them.
     */
    public void scanNewFolder(String str) {
        FileScanLogger.log("newFolder: " + str);
        this.scanExecutor.getExecutor().execute(new NewFolderScanTask(str));
    }

    public void startScan() {
        // Tell any still-running tasks to stop before a fresh scan starts.
        synchronized (this.scanTasks) {
            if (!this.scanTasks.isEmpty()) {
                FileScanLogger.log("stopFileScan");
                for (WeakReference<FileScanTask> next : this.scanTasks) {
                    if (next.get() != null) {
                        // Cancelling only sets a flag, so each task has to check it and stop on
                        // its own.
                        next.get().cancelled = true;
                    }
                }
                this.scanTasks.clear();
            }
        }
        // The reset happens after old tasks are flagged and before new ones are queued.
        MediaFileScanner.Holder.getInstance().resetScanState();
        SystemScanTask systemScanTask = new SystemScanTask();
        WeiXinScanTask weiXinScanTask = new WeiXinScanTask();
        QQScanTask qQScanTask = new QQScanTask();
        GeneralScanTask generalScanTask = new GeneralScanTask(this);
        // All four tasks are registered before any is queued.
        synchronized (this.scanTasks) {
            this.scanTasks.add(new WeakReference(systemScanTask));
            this.scanTasks.add(new WeakReference(weiXinScanTask));
            this.scanTasks.add(new WeakReference(qQScanTask));
            this.scanTasks.add(new WeakReference(generalScanTask));
        }
        this.scanExecutor.getExecutor().execute(systemScanTask);
        this.scanExecutor.getExecutor().execute(weiXinScanTask);
        this.scanExecutor.getExecutor().execute(qQScanTask);
        this.scanExecutor.getExecutor().execute(generalScanTask);
    }

    @Override
    public void scanPaths(List<String> list) {
        GeneralScanTask generalScanTask = new GeneralScanTask(this, list);
        this.scanExecutor.getExecutor().execute(generalScanTask);
        synchronized (this.scanTasks) {
            this.scanTasks.add(new WeakReference(generalScanTask));
        }
    }
}
