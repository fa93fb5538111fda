package com.alrivik.feature.download;

/**
 * Told how one download handed to {@link Downloader#enqueue} ends; {@code id} is the id that
 * enqueue returned. Exactly one of the two is called, on the download's background thread.
 */
public abstract class DownloadCallback {

    /** The file is complete at {@code filePath}; {@code md5} is its lowercase MD5. */
    public abstract void onSuccess(int id, String filePath, String md5);

    /** The download failed; {@code code} is the request's error code or one of Downloader's. */
    public abstract void onFailed(int id, int code, String errMsg);
}
