/*
 * Holds the arguments of one predict request so it can run on a worker thread; each run builds a
 * new handler, which blocks on the request.
 */
package com.alrivik.feature.clouddrive.reporter.impl;

/**
 * Runs the predict request of a web video on a worker thread.
 */
public class HlsPredictTask implements Runnable {
    private final String url;
    private final String referer;
    private final String taskId;
    private final PlayResourcePredictHandler.Callback callback;

    public HlsPredictTask(String url, String referer, String taskId, PlayResourcePredictHandler.Callback callback) {
        this.url = url;
        this.referer = referer;
        this.taskId = taskId;
        this.callback = callback;
    }

    @Override
    public void run() {
        // With a null callback nothing is sent.
        new PlayResourcePredictHandler().predict(url, referer, taskId, callback);
    }
}
