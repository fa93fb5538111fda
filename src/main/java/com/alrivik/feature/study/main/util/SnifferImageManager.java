package com.alrivik.feature.study.main.util;

import android.webkit.ValueCallback;

import com.ucweb.common.util.thread.ThreadManager;

/**
 * Runs the scan home's image sniff (the newest album image that SnifferSingleImageHelper lets
 * through) one request at a time. The result (an image path, or null) is handed to the caller on
 * the main thread; clear drops the request in flight so its result is not delivered.
 */
public class SnifferImageManager {

    private static final SnifferImageManager INSTANCE = new SnifferImageManager();

    /** The request in flight; null when none runs. */
    private ResultHandler currentTask;

    public static SnifferImageManager getInstance() {
        return INSTANCE;
    }

    /** Receives the helper's result for one request and posts it to the caller. */
    public static final class ResultHandler implements SnifferSingleImageHelper.ResultCallback {
        public final SnifferImageManager manager;
        private final ValueCallback<String> callback;

        ResultHandler(SnifferImageManager manager, ValueCallback<String> callback) {
            this.manager = manager;
            this.callback = callback;
        }

        @Override
        public void onResult(String path) {
            // A cleared or replaced request delivers nothing.
            if (getCurrentTask(manager) != this) {
                return;
            }
            ThreadManager.post(2, new SnifferCallbackRunnable(this, callback, path));
        }
    }

    public static ResultHandler getCurrentTask(SnifferImageManager manager) {
        return manager.currentTask;
    }

    public static void setCurrentTask(SnifferImageManager manager, ResultHandler task) {
        manager.currentTask = task;
    }

    /**
     * Starts a sniff; delayMillis is the longest age of the image (0 takes the CMS value). A new
     * request replaces the one in flight.
     */
    public void requestImage(ValueCallback<String> callback, long delayMillis) {
        ResultHandler handler = new ResultHandler(this, callback);
        currentTask = handler;
        SnifferSingleImageHelper.sniffLatestImage(handler, delayMillis);
    }

    /** Drops the request in flight; its result is not delivered. */
    public void clear() {
        currentTask = null;
    }
}
