/*
 * Keeps the single shared scan state: listeners, a nested pause counter and an idle flag.
 * Callbacks reach it through InstanceHolder and fan events out, mostly in tasks posted with
 * FileThreadManager.postTask. Every fan-out walks a copy from copyListeners, so a listener may add
 * or remove listeners during a callback.
 */
package com.alrivik.files.scan;

import androidx.annotation.MainThread;

import com.alrivik.files.util.FileThreadManager;

import filemodel.BackupDeviceModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import filescan.FileScanListener;

public class ScanStateManager {
    private final AtomicInteger pauseCount = new AtomicInteger();
    private final List<FileScanListener> listeners = new ArrayList<>();
    private boolean idle = false;

    private ScanStateManager() {
    }

    static class InstanceHolder {
        private final static ScanStateManager INSTANCE = new ScanStateManager();

        static ScanStateManager getInstance() {
            return INSTANCE;
        }
    }

    public static void notifyListeners(ScanStateManager manager, boolean started, List files) {
        for (FileScanListener callback : manager.copyListeners()) {
            // When onBatch returns false, the listener gets the same list again through
            // onFilesChanged.
            if (!callback.onBatch(started, files)) {
                callback.onFilesChanged(files);
            }
        }
    }

    public static ScanStateManager getInstance() {
        return ScanStateManager.InstanceHolder.getInstance();
    }

    private synchronized List<FileScanListener> copyListeners() {
        return new ArrayList<>(listeners);
    }

    public synchronized void addListener(FileScanListener callback) {
        if (!listeners.contains(callback)) {
            listeners.add(callback);
        }
    }

    public synchronized void removeListener(FileScanListener callback) {
        listeners.remove(callback);
    }

    public synchronized void pause() {
        // Only the first of nested pauses clears idle; after two pauses and one resume the count
        // is 1 and idle stays false.
        int count = pauseCount.getAndIncrement();
        if (count == 0) {
            idle = false;
        }
    }

    public synchronized void resume() {
        // Only a return to exactly zero sets idle and posts one onFinish per listener; resuming
        // from zero leaves the count at -1 and does neither.
        int newCount = pauseCount.decrementAndGet();
        if (newCount == 0) {
            idle = true;
            FileThreadManager.postTask(0, () -> {
                for (FileScanListener callback : copyListeners()) {
                    callback.onFinish();
                }
            });
        }
    }

    public synchronized boolean isIdle() {
        return idle;
    }

    @MainThread
    public void onStart() {
        idle = false;
        for (FileScanListener callback : copyListeners()) {
            callback.onStart();
        }
    }

    public synchronized void notifyFilesAdded(BackupDeviceModel files) {
        // Each call posts its own task with a one-element list.
        List<BackupDeviceModel> filesList = new ArrayList<>();
        filesList.add(files);
        FileThreadManager.postTask(0, () -> {
            for (FileScanListener callback : copyListeners()) {
                callback.onFilesChanged(filesList);
            }
        });
    }
}
