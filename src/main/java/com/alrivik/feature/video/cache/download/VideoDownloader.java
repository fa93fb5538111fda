/*
 * The operations VideoDownloadDispatcher forwards for each task; deleteTask's isCancel flag
 * reaches the chosen implementation unchanged.
 */
package com.alrivik.feature.video.cache.download;

import videotask.VideoCacheTask;

public interface VideoDownloader {
    void start(VideoCacheTask task);

    void startWithUrl(VideoCacheTask task, String originUrl);

    void pause(VideoCacheTask task);

    void cancel(VideoCacheTask task);

    void deleteTask(VideoCacheTask task, boolean isCancel);

}
