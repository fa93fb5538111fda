package com.alrivik.feature.downloadpage.videocache;

import android.text.TextUtils;
import android.widget.Toast;

import com.alrivik.feature.clouddrive.upload.CloudDriveUploadManager;
import com.alrivik.feature.clouddrive.upload.CloudDriveUploadModeConst;
import com.alrivik.feature.downloadpage.CloudUploadWatcher;
import com.alrivik.ui.toast.ToastManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import fv2.PreferenceStore;
import videotask.VideoCacheTask;

/**
 * State of the video caches on the download page that the cache tasks themselves do not hold:
 * which were started from the download board, which were chosen to be saved to the cloud drive,
 * which finished files are being uploaded there and which are saved. Tasks are keyed by their URL.
 *
 * <p>Cache task states: "ts_successed" done, "ts_downloading" / "init" running, "ts_paused"
 * paused, "ts_failed" / "meata_data_failed" failed.
 */
public final class VideoCacheManager {

    static final String CLOUD_DIR = "/来自：下载";

    /** Whether a finished cache is announced (the download page's setting). */
    static final String KEY_COMPLETE_NOTIFY = "video_cache_complete_notify";

    private static final VideoCacheManager INSTANCE = new VideoCacheManager();

    private final Set<String> started = Collections.synchronizedSet(new HashSet<>());
    private final Set<String> selected = Collections.synchronizedSet(new HashSet<>());
    private final Set<String> saved = Collections.synchronizedSet(new HashSet<>());
    /** local file path -> url of the uploads in flight */
    private final Map<String, String> uploading = Collections.synchronizedMap(new HashMap<>());

    private VideoCacheManager() {
    }

    public static VideoCacheManager getInstance() {
        return INSTANCE;
    }

    private static boolean isDone(VideoCacheTask task) {
        return TextUtils.equals(task.getStatus(), "ts_successed");
    }

    private static boolean isFailed(VideoCacheTask task) {
        String status = task.getStatus();
        return TextUtils.equals(status, "ts_failed") || TextUtils.equals(status, "meata_data_failed");
    }

    private static boolean isPaused(VideoCacheTask task) {
        return TextUtils.equals(task.getStatus(), "ts_paused");
    }

    /** Marks a cache (by its file name) as started, or no longer started, from the download board. */
    public void setTaskStarted(String fileName, boolean isStarted) {
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        if (isStarted) {
            started.add(fileName);
        } else {
            started.remove(fileName);
        }
    }

    /** A paused or failed cache: the user may resume or remove it. */
    public boolean isRemovable(VideoCacheTask task) {
        return task != null && (isPaused(task) || isFailed(task));
    }

    /** A failed cache can be started again. */
    public boolean canRetry(VideoCacheTask task) {
        return task != null && isFailed(task);
    }

    /** A paused or failed cache can be resumed. */
    public boolean canResume(VideoCacheTask task) {
        return task != null && (isPaused(task) || isFailed(task));
    }

    /** A finished cache whose file is still on the device. */
    public boolean isOpenable(VideoCacheTask task) {
        if (task == null || !isDone(task)) {
            return false;
        }
        String path = task.getFilePath();
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /** Marks (or unmarks) the cache of this URL as one to be saved to the cloud drive. */
    public void setSelected(String url, boolean isSelected) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (isSelected) {
            selected.add(url);
        } else {
            selected.remove(url);
            saved.remove(url);
        }
    }

    /** Saved (or chosen to be saved) to the cloud drive, or an instant cloud save. */
    public boolean isCloudSaved(VideoCacheTask task) {
        if (task == null) {
            return false;
        }
        if (task.cloudState() == 1) {
            return true;
        }
        String url = task.getUrl();
        return !TextUtils.isEmpty(url) && (saved.contains(url) || selected.contains(url));
    }

    public boolean isUploading(VideoCacheTask task) {
        String path = task == null ? null : task.getFilePath();
        return !TextUtils.isEmpty(path) && uploading.containsKey(new File(path).getAbsolutePath());
    }

    /** Uploads the finished caches to the cloud drive, skipping those uploading or saved. */
    public void addToCloud(List<VideoCacheTask> tasks) {
        if (tasks == null || tasks.isEmpty()) {
            return;
        }
        List<File> files = new ArrayList<>();
        for (VideoCacheTask task : tasks) {
            if (task == null || isCloudSaved(task) || isUploading(task) || !isOpenable(task)) {
                continue;
            }
            File file = new File(task.getFilePath());
            String url = task.getUrl();
            uploading.put(file.getAbsolutePath(), url == null ? "" : url);
            files.add(file);
        }
        if (files.isEmpty()) {
            return;
        }
        CloudDriveUploadManager.getInstance().uploadFiles(files, CLOUD_DIR, new CloudUploadWatcher(uploading, saved),
                CloudDriveUploadModeConst.UPLOAD_MODE_DEFAULT.getKey());
    }

    public boolean isCompleteNotifyEnabled() {
        return PreferenceStore.getBoolean(KEY_COMPLETE_NOTIFY, true);
    }

    /** Tells the user a video cache has finished, naming it by its title, else its file name. */
    public void notifyCacheComplete(String url, String title, String pageUrl, String fileName) {
        String name = !TextUtils.isEmpty(title) ? title : fileName;
        if (TextUtils.isEmpty(name)) {
            return;
        }
        started.remove(fileName);
        ToastManager.getInstance().showToast(name, Toast.LENGTH_SHORT);
    }
}
