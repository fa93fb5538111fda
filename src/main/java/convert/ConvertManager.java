package convert;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The file manager's records of local files: the folders prepared for it (download folders,
 * prepared off the main thread before files land in them), the files the user opened (most
 * recent last), whether it runs, and whether the app holds storage access (set once a picker or
 * the file manager obtains it). A file whose task is removed leaves the records.
 */
public final class ConvertManager {

    private static final ConvertManager INSTANCE = new ConvertManager();
    /** How many opened files are remembered; the oldest goes first. */
    private static final int MAX_OPENED_FILES = 100;

    private final Set<String> preparedFolders = Collections.newSetFromMap(new ConcurrentHashMap<>());
    private final LinkedHashSet<String> openedFiles = new LinkedHashSet<>();
    private volatile boolean enabled = true;
    private volatile boolean storagePermissionGranted;
    private volatile boolean windowShowing;
    private volatile boolean needRefresh;

    private ConvertManager() {
    }

    public static ConvertManager getInstance() {
        return INSTANCE;
    }

    public static void prepare(ConvertManager manager, String folder) {
        if (manager != null && !TextUtils.isEmpty(folder)) {
            manager.preparedFolders.add(folder);
        }
    }

    public boolean isPrepared(String folder) {
        return folder != null && preparedFolders.contains(folder);
    }

    /** The user opened the file at {@code path}. */
    public void onFileOpened(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        synchronized (openedFiles) {
            openedFiles.remove(path);
            openedFiles.add(path);
            if (openedFiles.size() > MAX_OPENED_FILES) {
                String oldest = openedFiles.iterator().next();
                openedFiles.remove(oldest);
            }
        }
    }

    /** The opened files, most recent last. */
    public List<String> getOpenedFiles() {
        synchronized (openedFiles) {
            return new ArrayList<>(openedFiles);
        }
    }

    /** The file's task was removed (the file is gone), so it leaves the records. */
    public void removeConvertTask(String path) {
        if (path == null) {
            return;
        }
        synchronized (openedFiles) {
            openedFiles.remove(path);
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isStoragePermissionGranted() {
        return storagePermissionGranted;
    }

    public void setStoragePermissionGranted(boolean granted) {
        this.storagePermissionGranted = granted;
    }

    /** Same as {@link #setStoragePermissionGranted}. */
    public void setPermissionGranted(boolean granted) {
        setStoragePermissionGranted(granted);
    }

    /** Whether the file convert window is showing (set once it is pushed). */
    public boolean isWindowShowing() {
        return windowShowing;
    }

    public void setWindowShowing(boolean showing) {
        this.windowShowing = showing;
    }

    /** Whether the local file list must be loaded again (set when the permission prompt is dismissed). */
    public boolean isNeedRefresh() {
        return needRefresh;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }
}
