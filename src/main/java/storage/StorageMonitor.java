/*
 * Runs a self-repeating free-space check on the background thread. init posts CHECK_TASK after 30
 * s; each run calls check and posts itself again 10 minutes later while sRunning holds. release
 * clears the flag and removes any pending post. Both volatile flags are shared between the
 * caller's thread and the background task. release never clears sLowReported, so the low-storage
 * event is sent at most once even across init/release cycles.
 */
package storage;

import android.content.Context;
import android.os.StatFs;

import com.alrivik.business.crashsdk.CrashSDKWrapper;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.StatDef;
import com.alrivik.util.AppContextProvider;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;
import java.util.HashMap;

/**
 * Watches the free space of the app's data storage while the browser runs: the free space is
 * checked soon after start and then at intervals, written into crash reports, and reported once
 * when it falls below the low-storage mark.
 */
public final class StorageMonitor {

    private static final long FIRST_CHECK_DELAY_MS = 30_000L;
    private static final long CHECK_INTERVAL_MS = 10 * 60_000L;
    private static final long LOW_STORAGE_BYTES = 200L * 1024 * 1024;

    private static volatile boolean sRunning;
    private static volatile boolean sLowReported;

    /**
     * sRunning is read again after check so that a release landing during a check ends the chain,
     * since removeRunnable cannot stop a run already executing.
     */
    private static final Runnable CHECK_TASK = new Runnable() {
        @Override
        public void run() {
            if (!sRunning) {
                return;
            }
            check();
            if (sRunning) {
                ThreadManager.postDelayed(ThreadManager.THREAD_BACKGROUND, this, CHECK_INTERVAL_MS);
            }
        }
    };

    private StorageMonitor() {
    }

    public static void init() {
        // Repeated init calls return here and do not start a second chain of checks.
        if (sRunning) {
            return;
        }
        sRunning = true;
        ThreadManager.postDelayed(ThreadManager.THREAD_BACKGROUND, CHECK_TASK, FIRST_CHECK_DELAY_MS);
    }

    public static void release() {
        sRunning = false;
        ThreadManager.removeRunnable(CHECK_TASK);
    }

    private static void check() {
        Context context = AppContextProvider.getContext();
        if (context == null) {
            return;
        }
        File dataDir = context.getFilesDir();
        if (dataDir == null) {
            return;
        }
        long freeBytes;
        long totalBytes;
        try {
            StatFs statFs = new StatFs(dataDir.getAbsolutePath());
            freeBytes = statFs.getAvailableBytes();
            totalBytes = statFs.getTotalBytes();
        } catch (IllegalArgumentException e) {
            return;
        }
        // Integer division rounds down to whole MiB: 209,715,199 free bytes give 199, one byte
        // under the 200 MiB mark, so that value is reported as low.
        CrashSDKWrapper.addCustomInfo("free_storage_mb", String.valueOf(freeBytes / (1024 * 1024)));
        if (freeBytes < LOW_STORAGE_BYTES && !sLowReported) {
            sLowReported = true;
            HashMap<String, String> params = StatAgent.createParams();
            params.put("free_mb", String.valueOf(freeBytes / (1024 * 1024)));
            params.put("total_mb", String.valueOf(totalBytes / (1024 * 1024)));
            StatAgent.onEvent(StatDef.Priority.IMPORTANT, "storage", "low_storage", params);
        }
    }
}
