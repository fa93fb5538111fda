package com.alrivik.feature.downloadpage.normaldownload.view.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;

import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;
import java.util.concurrent.CopyOnWriteArrayList;

import storage.StorageSpaceUtil;

/**
 * Watches how much of the storage holding the download folder is used. While it runs it reads the
 * storage every few seconds off the UI thread and tells its listeners (used, total) in bytes on
 * the UI thread. Adding a listener starts it; pause halts the reads, stop halts them and drops the
 * listeners.
 */
public final class FileStorageUsageMonitor {

    public interface Listener {
        void updateProgress(long usedSpace, long totalSpace);
    }

    private static final long INTERVAL_MS = 5000L;

    private static final FileStorageUsageMonitor INSTANCE = new FileStorageUsageMonitor();

    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            ThreadManager.runInBackground(FileStorageUsageMonitor.this::readAndNotify);
            mainHandler.postDelayed(this, INTERVAL_MS);
        }
    };

    private FileStorageUsageMonitor() {
    }

    public static FileStorageUsageMonitor getInstance() {
        return INSTANCE;
    }

    public void addListener(Listener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
        start();
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public synchronized void start() {
        if (running) {
            return;
        }
        running = true;
        mainHandler.post(tick);
    }

    public synchronized void pause() {
        running = false;
        mainHandler.removeCallbacks(tick);
    }

    public void stop() {
        pause();
        listeners.clear();
    }

    private void readAndNotify() {
        File dir = new File(StorageSpaceUtil.getDownloadDirectory());
        while (dir != null && !dir.exists()) {
            dir = dir.getParentFile();
        }
        if (dir == null) {
            return;
        }
        final long total;
        final long used;
        try {
            StatFs statFs = new StatFs(dir.getPath());
            total = statFs.getTotalBytes();
            used = total - statFs.getAvailableBytes();
        } catch (IllegalArgumentException e) {
            return;
        }
        mainHandler.post(() -> {
            for (Listener listener : listeners) {
                listener.updateProgress(used, total);
            }
        });
    }
}
