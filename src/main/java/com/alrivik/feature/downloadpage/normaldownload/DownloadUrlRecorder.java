package com.alrivik.feature.downloadpage.normaldownload;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The download URLs the download dialog has handled in this run, and whether a task was started
 * for each.
 */
public final class DownloadUrlRecorder {

    private static final DownloadUrlRecorder INSTANCE = new DownloadUrlRecorder();

    private final Map<String, Boolean> records = new LinkedHashMap<>();

    private DownloadUrlRecorder() {
    }

    public static DownloadUrlRecorder getInstance() {
        return INSTANCE;
    }

    public synchronized void record(String url, boolean started) {
        if (!TextUtils.isEmpty(url)) {
            records.put(url, started);
        }
    }
}
