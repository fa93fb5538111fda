/*
 * Tracks uploads started from the download page until they end. The shared map, keyed by a local
 * file's absolute path, holds each upload still in flight with its url. Finish, error and cancel
 * all remove the entry through take, and only a finish adds the url to the shared saved set.
 * Pause, progress, start and status leave the map alone, so a paused upload stays tracked.
 */
package com.alrivik.feature.downloadpage;

import android.text.TextUtils;

import com.alrivik.feature.clouddrive.upload.CloudDriveUploadManager;
import com.uc.framework.fileupdown.upload.FileUploadRecord;

import java.io.File;
import java.util.Map;
import java.util.Set;

import app.clouddrive.upload3.UploadRecordListener;

/**
 * Watches the download page's uploads to the cloud drive: moves an upload out of the in-flight map
 * (local file path -> url) when it ends, and records a finished one's url as saved.
 */
public final class CloudUploadWatcher implements UploadRecordListener {

    private final Map<String, String> uploading;
    private final Set<String> saved;

    public CloudUploadWatcher(Map<String, String> uploading, Set<String> saved) {
        this.uploading = uploading;
        this.saved = saved;
    }

    /**
     * A null record or an empty path returns null without touching the map or the listener. The
     * path is made absolute to match the map's keys. Once the map is empty the watcher unregisters
     * itself, even when this record was not in it.
     */
    private String take(FileUploadRecord record) {
        String path = record == null ? null : record.getFilePath();
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        String url = uploading.remove(new File(path).getAbsolutePath());
        if (uploading.isEmpty()) {
            CloudDriveUploadManager.getInstance().removeListener(this);
        }
        return url;
    }

    @Override
    public void onUploadFinish(FileUploadRecord record, int stage, String msg) {
        String url = take(record);
        if (!TextUtils.isEmpty(url)) {
            saved.add(url);
        }
    }

    @Override
    public void onUploadError(FileUploadRecord record, int code, String msg) {
        take(record);
    }

    @Override
    public void onUploadCancel(FileUploadRecord record) {
        take(record);
    }

    @Override
    public void onUploadPause(FileUploadRecord record) {
    }

    @Override
    public void onUploadProgress(FileUploadRecord record, long uploaded, long total) {
    }

    @Override
    public void onUploadStart(FileUploadRecord record) {
    }

    @Override
    public void onUploadStatus(int status) {
    }
}
