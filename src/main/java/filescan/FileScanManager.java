package filescan;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The one file scan of the cloud drive backup: it runs the files module's scan
 * (com.alrivik.files.scan.FileScanManager: system, WeChat, QQ and general folders) once, again
 * when forced or when a rescan was asked for, and holds it while paused (until the storage
 * permission is granted), starting it when resumed. It also keeps the folders the scan tasks
 * have gone through.
 */
public final class FileScanManager {

    private static final FileScanManager INSTANCE = new FileScanManager();

    private final com.alrivik.files.scan.FileScanManager scanner = new com.alrivik.files.scan.FileScanManager();
    private final Set<String> folders = ConcurrentHashMap.newKeySet();
    private boolean paused;
    private boolean forceRescan;
    private boolean scanned;
    private boolean pendingScan;
    private boolean pendingForce;

    private FileScanManager() {
    }

    public static FileScanManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the scan. Without force it runs only when no scan has run yet or a rescan was asked
     * for; while paused the request waits for {@link #setScanPaused}(false).
     */
    public synchronized void startScan(boolean force) {
        if (paused) {
            pendingScan = true;
            pendingForce |= force;
            return;
        }
        if (scanned && !force && !forceRescan) {
            return;
        }
        forceRescan = false;
        scanned = true;
        folders.clear();
        scanner.startScan();
    }

    /** The next {@link #startScan} runs even when a scan already ran. */
    public synchronized void setForceRescan(boolean forceRescan) {
        this.forceRescan = forceRescan;
    }

    /** Holds scans while paused; resuming runs a scan that was asked for meanwhile. */
    public void setScanPaused(boolean paused) {
        boolean run;
        boolean force;
        synchronized (this) {
            this.paused = paused;
            run = !paused && pendingScan;
            force = pendingForce;
            if (run) {
                pendingScan = false;
                pendingForce = false;
            }
        }
        if (run) {
            startScan(force);
        }
    }

    /** A folder the scan has gone through. */
    public void addFolder(String path) {
        if (path != null && !path.isEmpty()) {
            folders.add(path);
        }
    }

    /** Whether the current scan has gone through the folder. */
    public boolean isFolderScanned(String path) {
        return path != null && folders.contains(path);
    }
}
