package com.alrivik.feature.webwindow.error.record;

import android.text.TextUtils;

/**
 * Takes the load errors of web pages and records the failed url (and the original url it came
 * from, when it differs) with {@link ErrorRecordManager}.
 */
public final class ErrorRecorder {

    private static final ErrorRecorder INSTANCE = new ErrorRecorder();

    private ErrorRecorder() {
    }

    public static ErrorRecorder getInstance() {
        return INSTANCE;
    }

    /** A page failed with that error code and description; the failed urls are recorded. */
    public synchronized void record(int errorCode, String url, String description, String originalUrl) {
        ErrorRecordManager manager = ErrorRecordManager.getInstance();
        manager.recordUrl(url);
        if (!TextUtils.isEmpty(originalUrl) && !TextUtils.equals(originalUrl, url)) {
            manager.recordUrl(originalUrl);
        }
    }
}
