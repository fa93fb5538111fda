/*
 * Fixed bundle of the uploader, progress array, object key, token response and callback.
 * ProgressTrackingInputStream casts its listener to this type and unpacks these fields for each
 * progress notification.
 */
package com.alrivik.ai.oss;

/**
 * 上传进度通知所需的参数
 */
public final class UploadProgressState implements ProgressTrackingInputStream.ProgressListener {

    public final AIOssAuthorizationPoster uploader;

    /**
     * One-element array held by reference, so its contents can change after construction even
     * though the field cannot.
     */
    public final float[] progress;

    public final String objectKey;

    public final AIOssTokenResponse token;
    public final com.alrivik.ai.oss.ProgressListener callback;

    public UploadProgressState(AIOssAuthorizationPoster uploader, float[] progress,
                               String objectKey, AIOssTokenResponse token, com.alrivik.ai.oss.ProgressListener callback) {
        this.uploader = uploader;
        this.progress = progress;
        this.objectKey = objectKey;
        this.token = token;
        this.callback = callback;
    }
}
