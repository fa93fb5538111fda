/*
 * Packs the upload arguments into string fields and hands them, with the resource meta and cache
 * path, to PlayResourcePatchHandler.uploadHls, which blocks on the post and reports a stat; the
 * outcome then goes to the holder.
 */
package com.alrivik.feature.clouddrive.reporter.impl;

import com.alrivik.feature.clouddrive.reporter.PlayResourceDefines.ResourceMeta;

import java.util.HashMap;

import hlsupload.PredictUploadHolder;

/**
 * Uploads an HLS resource that a predict request missed (entry "play_after"), on a worker thread;
 * the holder gets whether the resource is now patched.
 */
public class HlsUploadTask implements Runnable {
    private final String url;
    private final String referer;
    private final String taskId;
    private final String downloadId;
    private final String hlsIndexRequired;
    private final int source;
    private final PredictUploadHolder taskHolder;
    private final String cachePath;
    private final ResourceMeta meta;

    public HlsUploadTask(String url, String referer, String taskId, String downloadId, String hlsIndexRequired,
                         int source, PredictUploadHolder taskHolder, String cachePath, ResourceMeta meta) {
        this.url = url;
        this.referer = referer;
        this.taskId = taskId;
        this.downloadId = downloadId;
        this.hlsIndexRequired = hlsIndexRequired;
        this.source = source;
        this.taskHolder = taskHolder;
        this.cachePath = cachePath;
        this.meta = meta;
    }

    @Override
    public void run() {
        // uploadHls copies every field into both the request body and the stat params, turning
        // null values into empty strings, so a null taskId or referer is sent as "".
        HashMap<String, String> fields = new HashMap<>();
        fields.put("url", url);
        fields.put("referer", referer);
        fields.put("task_id", taskId);
        fields.put("download_id", downloadId);
        fields.put("hls_index_required", hlsIndexRequired);
        fields.put("source", String.valueOf(source));
        fields.put("upload_entry", "play_after");
        // False when url is empty (nothing is posted), the post fails, or the answer's code is not
        // 0.
        boolean success = PlayResourcePatchHandler.uploadHls(fields, meta, cachePath);
        if (taskHolder != null) {
            taskHolder.setPatched(success);
        }
    }
}
