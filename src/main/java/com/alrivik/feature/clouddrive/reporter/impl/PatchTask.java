package com.alrivik.feature.clouddrive.reporter.impl;

/**
 * Patches the resources of a page after a server notice, on a worker thread.
 */
public class PatchTask implements Runnable {
    private final String refererUrl;
    private final PlayResourcePatchHandler.PatchCallback callback;

    public PatchTask(String refererUrl, PlayResourcePatchHandler.PatchCallback callback) {
        this.refererUrl = refererUrl;
        this.callback = callback;
    }

    @Override
    public void run() {
        new PlayResourcePatchHandler().patch(refererUrl, callback);
    }
}
