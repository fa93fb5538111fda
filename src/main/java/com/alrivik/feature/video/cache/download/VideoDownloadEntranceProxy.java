/*
 * Final step of the web page video cache flow, reached after the permission and page checks.
 * startDownload normalises the URL and shows a toast naming the existing task when the database
 * already holds a task for that URL. Otherwise it fills in a missing title, starts the download
 * through ApolloVideoDownloader or VideoCacheDownloader depending on ApolloDownloadConfig, and
 * then either posts CacheInitRunnable or shows a download toast. The class has no fields, and the
 * holder creates its single instance the first time getInstance runs; that instance is only passed
 * along the callback chain.
 */
package com.alrivik.feature.video.cache.download;

import android.text.TextUtils;

import apolloconfig.ApolloDownloadConfig;
import videotask.VideoCacheTask;

import com.bririlin.browser.R;
import com.alrivik.feature.download.BookShelfFeedLoadCallback;
import com.alrivik.feature.video.cache.db.VideoCacheDatabaseManager;
import com.alrivik.feature.video.cache.download.downloader.apollo.ApolloVideoDownloader;
import com.alrivik.feature.video.cache.download.downloader.file.VideoCacheDownloader;
import com.alrivik.feature.webwindow.webview.AiModelConfigManager;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import urlutil.UrlUtils;

public class VideoDownloadEntranceProxy {

    private static class SingletonHolder {
        private static VideoDownloadEntranceProxy INSTANCE = new VideoDownloadEntranceProxy();

        static VideoDownloadEntranceProxy getInstance() {
            return INSTANCE;
        }
    }

    public static VideoDownloadEntranceProxy getInstance() {
        return SingletonHolder.getInstance();
    }

    static void startDownload(VideoDownloadEntranceProxy videodownloadentranceproxy, String url, String title, String referer, String pageUrl, String resoultion, int cloudFastSave, boolean noToast, boolean showDownloadPage) {
        String url1 = UrlUtils.formatUrl(url);
        // The duplicate lookup uses the formatted URL, so two URLs that format to the same string
        // count as one task.
        VideoCacheTask task = VideoCacheDatabaseManager.getInstance().findTaskByUrl(url1);
        if (task != null) {
            String s2 = ResourceUtil.getString(R.string.video_download_existed_task) + task.getTitle();
            ToastManager.getInstance().showToast(s2, 0);
        } else {
            // An empty or null title becomes the file name taken from the raw, unformatted URL, or
            // "unknown" when none can be taken.
            if (TextUtils.isEmpty(title)) {
                title = URLUtil.getFileName(url, false, "unknown");
            }
            // Only the Apollo path receives the referer and the fast-save flag; the file path gets
            // the resolution instead and stores the referer keyed by page URL before the download
            // is started.
            if (ApolloDownloadConfig.isEnabled()) {
                ApolloVideoDownloader.getInstance().addDownloadFromBoard(url1, title, referer, pageUrl, cloudFastSave);
            } else {
                AiModelConfigManager.getInstance().setReferer(pageUrl, referer);
                VideoCacheDownloader.download(url1, title, pageUrl, resoultion);
            }
            BookShelfFeedLoadCallback videoplaymanager = BookShelfFeedLoadCallback.playerManager;
            // showDownloadPage takes priority: when it is set, no toast is shown, whatever noToast
            // says.
            if (showDownloadPage) {
                Runnable downloadrunnable = new CacheInitRunnable();
                ThreadManager.post(2, downloadrunnable);
            } else {
                if (!noToast) {
                    videoplaymanager.showDownloadToast(url, pageUrl, title, "video");
                }
            }
        }
    }
}
