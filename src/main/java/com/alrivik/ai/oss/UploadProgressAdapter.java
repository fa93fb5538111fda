/*
 * Turns SDK progress callbacks into a ratio and stores it in the shared one-element progress
 * array. It then forwards the ratio through AIOssAuthorizationPoster.postProgress with the stored
 * key, token and callback.
 */
package com.alrivik.ai.oss;

import progress.ProgressListener;

/**
 * 进度更新监听器适配
 */
class UploadProgressAdapter implements ProgressListener {
    final AIOssAuthorizationPoster uploader;
    final float[] progress;
    final String objectKey;
    final AIOssTokenResponse token;
    final com.alrivik.ai.oss.ProgressListener callback;

    UploadProgressAdapter(AIOssAuthorizationPoster uploader, float[] progress, final String objectKey, final AIOssTokenResponse token, final com.alrivik.ai.oss.ProgressListener callback) {
        this.uploader = uploader;
        this.progress = progress;
        this.objectKey = objectKey;
        this.token = token;
        this.callback = callback;
    }

    @Override
    public void onProgress(Object source, long current, long total) {
        // Float division: for example, 512 of 2048 gives 0.25, and a total of 0 yields NaN or
        // Infinity rather than an exception.
        float ratio = (float) current / total;
        progress[0] = ratio;
        AIOssAuthorizationPoster.postProgress(uploader, objectKey, ratio, 1, token, callback);
    }
}
