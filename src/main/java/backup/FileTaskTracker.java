package backup;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import appcontext.AppContextHolder;
import cloud.alvania.backup.BackupFacade;

/**
 * Keeps track of the phone's backup runs and of the folders that hold its media: which backup
 * runs have begun since the tracker started, the backup setting they run under, and the folders
 * (by media type) that a backup can choose from.
 */
public final class FileTaskTracker {

    /** Hears whether a change of the backup setting went through. */
    public interface Callback {
        void onSuccess();

        void onFail();
    }

    private static final Map<String, Long> TASK_STARTS = new LinkedHashMap<>();
    private static volatile boolean started;
    private static volatile Object config;

    private FileTaskTracker() {
    }

    /** Starts tracking; the runs seen before are forgotten. */
    public static synchronized void init() {
        started = true;
        TASK_STARTS.clear();
    }

    /** Stops tracking and forgets the runs seen. */
    public static synchronized void stop() {
        started = false;
        TASK_STARTS.clear();
    }

    public static boolean isStarted() {
        return started;
    }

    /** The backup setting changed; later runs go by this one. */
    public static void update(Object newConfig) {
        config = newConfig;
    }

    public static Object getConfig() {
        return config;
    }

    /** A backup run with this id began; only the first start of an id is kept. */
    public static synchronized void onNewTask(String taskId) {
        if (!started || taskId == null || TASK_STARTS.containsKey(taskId)) {
            return;
        }
        TASK_STARTS.put(taskId, System.currentTimeMillis());
    }

    /** When the run with this id began, in ms, or 0 when it was not seen. */
    public static synchronized long getTaskStart(String taskId) {
        Long start = TASK_STARTS.get(taskId);
        return start == null ? 0L : start;
    }

    /**
     * Turns the phone's backup on for {@code source} under the given option and starts it; false
     * when there is no option or the tracker could not start.
     */
    public static boolean openSync(String source, Object option) {
        if (option == null) {
            return false;
        }
        update(option);
        if (!started) {
            init();
        }
        BackupFacade.startBackupFrom(true, TextUtils.isEmpty(source) ? "def" : source);
        return true;
    }

    /**
     * The folders that hold media of this type ("IMAGE" or "VIDEO"), as absolute paths in the
     * order the media store gives them; hidden folders (a name starting with '.') only when asked
     * for. An unknown type or a failed query gives an empty list.
     */
    public static List<String> listDirs(String mediaType, boolean includeHidden) {
        Uri uri;
        if ("IMAGE".equalsIgnoreCase(mediaType)) {
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else if ("VIDEO".equalsIgnoreCase(mediaType)) {
            uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        } else {
            return new ArrayList<>();
        }
        Set<String> dirs = new LinkedHashSet<>();
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return new ArrayList<>();
        }
        ContentResolver resolver = context.getContentResolver();
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA},
                null, null, MediaStore.MediaColumns.DATE_MODIFIED + " DESC")) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    if (TextUtils.isEmpty(path)) {
                        continue;
                    }
                    File parent = new File(path).getParentFile();
                    if (parent == null) {
                        continue;
                    }
                    if (!includeHidden && parent.getName().startsWith(".")) {
                        continue;
                    }
                    dirs.add(parent.getAbsolutePath());
                }
            }
        } catch (RuntimeException e) {
            return new ArrayList<>();
        }
        return new ArrayList<>(dirs);
    }
}
