package com.alrivik.feature.downloadpage.normaldownload;

import android.text.TextUtils;

import com.alrivik.feature.clouddrive.upload.CloudDriveUploadManager;
import com.alrivik.feature.clouddrive.upload.CloudDriveUploadModeConst;
import com.alrivik.feature.downloadpage.CloudUploadWatcher;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import app.downloader.DownloadTask2;

/**
 * State of the normal (web) downloads on the download page that the task list itself does not
 * hold: which downloads were chosen to be saved to the cloud drive, which finished files are being
 * uploaded there and which are saved. Tasks are keyed by their download URL. The state belongs to
 * the logged-in account, so {@link #clearCache()} drops it on login and logout.
 *
 * <p>Task status codes (see {@code DownloadTask2.NormalTaskWrapper}): -3 done; 1, 2, 6 waiting or
 * connecting; 3 downloading; -1, 5 failed; -2, -5 paused.
 */
public final class NormalDownloadManager {

    static final String CLOUD_DIR = "/来自：下载";

    private static final NormalDownloadManager INSTANCE = new NormalDownloadManager();

    private final Set<String> selected = Collections.synchronizedSet(new HashSet<>());
    private final Set<String> saved = Collections.synchronizedSet(new HashSet<>());
    /** local file path -> download URL of the uploads in flight */
    private final Map<String, String> uploading = Collections.synchronizedMap(new HashMap<>());

    private NormalDownloadManager() {
    }

    public static NormalDownloadManager getInstance() {
        return INSTANCE;
    }

    /** Marks (or unmarks) the download of this URL as one to be saved to the cloud drive. */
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

    /** A paused or failed task: the user may resume or remove it. */
    public boolean isActionable(DownloadTask2 task) {
        if (task == null) {
            return false;
        }
        int status = task.getErrorCode();
        return status == -2 || status == -5 || status == -1 || status == 5;
    }

    /** A failed task can be started again. */
    public boolean canRetry(DownloadTask2 task) {
        if (task == null) {
            return false;
        }
        int status = task.getErrorCode();
        return status == -1 || status == 5;
    }

    /** A finished task whose file is still on the device. */
    public boolean isOpenable(DownloadTask2 task) {
        if (task == null || task.getErrorCode() != -3) {
            return false;
        }
        File file = localFile(task);
        return file != null && file.exists();
    }

    /** Saved (or chosen to be saved) to the cloud drive, or an instant cloud save. */
    public boolean isCloudSaved(DownloadTask2 task) {
        if (task == null) {
            return false;
        }
        if (task.getRetryCount() == 1) {
            return true;
        }
        String url = task.getDirectory();
        return !TextUtils.isEmpty(url) && (saved.contains(url) || selected.contains(url));
    }

    public boolean isUploading(DownloadTask2 task) {
        File file = task == null ? null : localFile(task);
        return file != null && uploading.containsKey(file.getAbsolutePath());
    }

    /** Uploads the finished file to the cloud drive; does nothing while it is uploading or saved. */
    public void addToCloud(DownloadTask2 task) {
        if (task == null || isCloudSaved(task) || isUploading(task) || !isOpenable(task)) {
            return;
        }
        File file = localFile(task);
        String url = task.getDirectory();
        uploading.put(file.getAbsolutePath(), url == null ? "" : url);
        CloudDriveUploadManager.getInstance().uploadFiles(Collections.singletonList(file), CLOUD_DIR,
                new CloudUploadWatcher(uploading, saved), CloudDriveUploadModeConst.UPLOAD_MODE_DEFAULT.getKey());
    }

    /** Forgets all cloud state; the next account starts from nothing. */
    public void clearCache() {
        selected.clear();
        saved.clear();
        uploading.clear();
    }

    /** The task's file: its save path (a folder, or the file itself) with its file name. */
    private static File localFile(DownloadTask2 task) {
        String dir = task.getCookie();
        String name = task.getFileName();
        if (TextUtils.isEmpty(dir)) {
            return TextUtils.isEmpty(name) ? null : new File(name);
        }
        if (TextUtils.isEmpty(name) || dir.endsWith(File.separator + name)) {
            return new File(dir);
        }
        return new File(dir, name);
    }
}
