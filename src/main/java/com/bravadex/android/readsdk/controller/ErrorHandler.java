package com.bravadex.android.readsdk.controller;

import android.util.SparseIntArray;

/**
 * Keeps the errors met while loading and laying out chapters: an error code per chapter (0 for
 * none), so pages can tell whether their chapter failed.
 */
public class ErrorHandler {

    public static final int NO_ERROR = 0;

    private final SparseIntArray errors = new SparseIntArray();

    public synchronized void onError(int chapterIndex, int errorCode) {
        if (errorCode == NO_ERROR) {
            errors.delete(chapterIndex);
        } else {
            errors.put(chapterIndex, errorCode);
        }
    }

    public synchronized int getErrorCode(int chapterIndex) {
        return errors.get(chapterIndex, NO_ERROR);
    }

    public synchronized boolean hasError(int chapterIndex) {
        return errors.get(chapterIndex, NO_ERROR) != NO_ERROR;
    }

    public synchronized void clear(int chapterIndex) {
        errors.delete(chapterIndex);
    }

    public synchronized void clearAll() {
        errors.clear();
    }
}
