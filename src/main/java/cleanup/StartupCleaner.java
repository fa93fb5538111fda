package cleanup;

import com.alrivik.config.PathConfig;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;

/**
 * Clears, once per start and off the main thread, the throwaway files that an earlier run left:
 * the page snapshots in the app's ".snapshot" folder on the external storage, which are written
 * only for the run that shows them.
 */
public final class StartupCleaner {

    private static volatile boolean sCleaned;

    private StartupCleaner() {
    }

    public static void clean() {
        if (sCleaned) {
            return;
        }
        sCleaned = true;
        ThreadManager.execute(() -> {
            try {
                File dir = PathConfig.getSdcardAppSubDir(PathConfig.SDCARD_SNAPSHOT_CACHE_DIR_NAME);
                deleteChildren(dir);
            } catch (Throwable ignored) {
                // Storage not mounted or not allowed: the files are cleared on a later start.
            }
        });
    }

    private static void deleteChildren(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteChildren(child);
            }
            //noinspection ResultOfMethodCallIgnored
            child.delete();
        }
    }
}
