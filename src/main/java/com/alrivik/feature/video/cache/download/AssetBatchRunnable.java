package com.alrivik.feature.video.cache.download;

import security.VideoSecurityChecker;

/**
 * The answer of the video security check for one video download: it goes back to the download
 * entrance with the download's settings, which blocks or starts the download.
 */
final class AssetBatchRunnable implements VideoSecurityChecker.Callback {
    private final VideoDownloadEntranceProxy$1 entrance;
    private final String url;
    private final String title;
    private final String referer;
    private final String pageUrl;
    private final String resoultion;
    private final int cloudFastSave;
    private final boolean noToast;
    private final boolean showDownloadPage;

    AssetBatchRunnable(VideoDownloadEntranceProxy$1 entrance, String url, String title, String referer, String pageUrl,
                       String resoultion, int cloudFastSave, boolean noToast, boolean showDownloadPage) {
        this.entrance = entrance;
        this.url = url;
        this.title = title;
        this.referer = referer;
        this.pageUrl = pageUrl;
        this.resoultion = resoultion;
        this.cloudFastSave = cloudFastSave;
        this.noToast = noToast;
        this.showDownloadPage = showDownloadPage;
    }

    @Override
    public void onResult(int code, String message) {
        VideoDownloadEntranceProxy$1.onSecurityCheckResult(entrance, url, title, referer, pageUrl, resoultion,
                cloudFastSave, noToast, showDownloadPage, code, message);
    }
}
