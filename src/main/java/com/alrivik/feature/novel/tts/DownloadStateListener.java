package com.alrivik.feature.novel.tts;

import android.text.TextUtils;

import com.uc.util.base.thread.ThreadManager;

import java.util.Map;

import app.cms3.ZipUtils;
import app.downloader.DownloadListener2;
import app.downloader.DownloadTask2;
import logging.NovelLogger;
import resource.ResourceDownloadListener;
import resource.ResourceItem;

/**
 * Follows the download of the common voice middleware. Once it has finished, the zip is unpacked
 * into the voice folder and the speaker ({@code target}) is downloaded the same way as when the
 * middleware is already present; a failure goes to the listener passed in.
 */
final class DownloadStateListener implements DownloadListener2 {
    private final NovelTtsVoiceDownloader downloader;
    private final ResourceItem commonMiddle;
    private final String zipPath;
    private final String unzipDir;
    private final ResourceDownloadListener listener;
    private final ResourceItem target;

    DownloadStateListener(NovelTtsVoiceDownloader downloader, ResourceItem commonMiddle, String zipPath,
                          String unzipDir, ResourceDownloadListener listener, ResourceItem target) {
        this.downloader = downloader;
        this.commonMiddle = commonMiddle;
        this.zipPath = zipPath;
        this.unzipDir = unzipDir;
        this.listener = listener;
        this.target = target;
    }

    @Override
    public void onStateChange(DownloadTask2 task, int state, long current, long total) {
        if (state == -1) {
            NovelLogger.log("NovelTTSDownloader", "下载失败：" + commonMiddle.name);
            NovelTtsVoiceDownloader.notifyListenerFailure(downloader, reported(), "download fail", listener);
        } else if (state == -3) {
            ThreadManager.execute(this::onDownloaded);
        }
    }

    /** The listener waits for the speaker, so failures are reported under its name when there is one. */
    private ResourceItem reported() {
        return target != null ? target : commonMiddle;
    }

    @SuppressWarnings("unchecked")
    private void onDownloaded() {
        try {
            ZipUtils.unzip(zipPath, unzipDir);
        } catch (Exception e) {
            NovelLogger.log("NovelTTSDownloader", "解压失败：" + commonMiddle.name);
            NovelTtsVoiceDownloader.notifyListenerFailure(downloader, reported(), "unzip fail", listener);
            return;
        }
        if (target == null || TextUtils.isEmpty(target.url)) {
            return;
        }
        if (downloader.hasResourceFiles(target.resourceFiles)) {
            if (listener != null) {
                listener.onSuccess(target.name);
            }
            return;
        }
        if (listener != null) {
            Map<ResourceItem, ResourceDownloadListener> callbacks = NovelTtsVoiceDownloader.getDownloadCallbacks(downloader);
            if (callbacks.get(target) == null) {
                callbacks.put(target, listener);
            }
        }
        NovelTtsVoiceDownloader.startResourceDownload(downloader, target);
    }
}
