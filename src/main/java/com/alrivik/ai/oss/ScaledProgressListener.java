/*
 * Wraps another listener and rescales each progress value into the 0.1 to 0.9 range before
 * forwarding it with the same state and map.
 */
package com.alrivik.ai.oss;

import java.util.Map;

class ScaledProgressListener implements ProgressListener {
    /**
     * May be null, in which case every report is dropped.
     */
    private final ProgressListener delegate;

    public ScaledProgressListener(float from, float to, ProgressListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onProgress(float progress, int state, Map<String, Object> otherParams) {
        if (delegate != null) {
            // Maps the upload progress into the 0.1 - 0.9 range of the whole task.
            float scaled = 0.1F + progress * (0.9F - 0.1F);
            delegate.onProgress(scaled, state, otherParams);
        }
    }
}
