/*
 * Collects the fields of a save-time upload, tagged with entry "parse", and runs
 * PlayResourcePatchHandler.uploadHls on the calling thread, which posts them with the resource
 * meta and the local cache size and reports a stat; the holder then learns whether the server took
 * the upload.
 */
package com.alrivik.feature.clouddrive.reporter.impl;

import com.alrivik.feature.clouddrive.reporter.PlayResourceDefines.ResourceMeta;

import java.util.HashMap;

import hlsupload.PredictTaskHolder;

/**
 * Uploads an HLS resource when it is saved to the cloud drive (entry "parse"), on a worker thread;
 * the holder gets whether the resource is now patched.
 */
public class SaveUploadTask implements Runnable {
    private final String taskId;
    private final String url;
    private final String referer;
    private final String formHash;
    private final String downloadId;
    private final String hlsIndex;
    private final int parseMode;
    private final String opt;
    private final PredictTaskHolder taskHolder;
    private final String cachePath;
    private final ResourceMeta meta;

    public SaveUploadTask(String taskId, String url, String referer, String formHash, String downloadId,
                          String hlsIndex, int parseMode, String opt, PredictTaskHolder taskHolder,
                          String cachePath, ResourceMeta meta) {
        this.taskId = taskId;
        this.url = url;
        this.referer = referer;
        this.formHash = formHash;
        this.downloadId = downloadId;
        this.hlsIndex = hlsIndex;
        this.parseMode = parseMode;
        this.opt = opt;
        this.taskHolder = taskHolder;
        this.cachePath = cachePath;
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
        fields.put("hls_index_required", hlsIndex);
        // parseMode is an int here and is sent as its decimal text, e.g. 2 becomes "2".
        fields.put("parse_mode", String.valueOf(parseMode));
        // A null opt, like any null field, goes out as an empty string.
        fields.put("opt", opt);
        fields.put("upload_entry", "parse");
        // A cache path that is empty or not a regular file yields cache_size 0; otherwise its
        // length in bytes is sent.
        boolean success = PlayResourcePatchHandler.uploadHls(fields, meta, cachePath);
        if (taskHolder != null) {
            taskHolder.setPatched(success);
        }
    }
}
