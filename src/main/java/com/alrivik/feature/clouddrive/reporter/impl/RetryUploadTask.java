/*
 * Builds the upload fields of a retried save and runs PlayResourcePatchHandler.uploadHls on the
 * calling thread, then passes the outcome to the holder; it sends no cache path, so cache_size is
 * always 0.
 */
package com.alrivik.feature.clouddrive.reporter.impl;

import com.alrivik.feature.clouddrive.reporter.PlayResourceDefines.ResourceMeta;

import java.util.HashMap;

import hlsupload.AppRuntime;

/**
 * Uploads an HLS resource again when the user retries a failed save (entry "retry"), on a worker
 * thread; the holder gets whether the resource is now patched.
 */
public class RetryUploadTask implements Runnable {
    private final String taskId;
    private final String url;
    private final String referer;
    private final String formHash;
    private final String downloadId;
    private final String parseMode;
    private final AppRuntime taskHolder;
    private final ResourceMeta meta;

    public RetryUploadTask(String taskId, String url, String referer, String formHash, String downloadId,
                           String parseMode, AppRuntime taskHolder, ResourceMeta meta) {
        this.taskId = taskId;
        this.url = url;
        this.referer = referer;
        this.formHash = formHash;
        this.downloadId = downloadId;
        this.parseMode = parseMode;
        this.taskHolder = taskHolder;
        this.meta = meta;
    }

    @Override
    public void run() {
        HashMap<String, String> fields = new HashMap<>();
        fields.put("url", url);
        fields.put("referer", referer);
        fields.put("task_id", taskId);
        fields.put("form_hash", formHash);
        fields.put("download_id", downloadId);
        // The HLS index is always requested on a retry.
        fields.put("hls_index_required", "1");
        // String.valueOf of a null parseMode gives the text "null", not an empty string, so it is
        // sent and counted as "null".
        fields.put("parse_mode", String.valueOf(parseMode));
        fields.put("upload_entry", "retry");
        boolean success = PlayResourcePatchHandler.uploadHls(fields, meta, null);
        if (taskHolder != null) {
            // Runs after the stat report, on the same worker thread.
            taskHolder.setPatched(success);
        }
    }
}
