package com.alrivik.feature.novel.tts;

import com.uc.util.base.thread.ThreadManager;

import app.cms3.ZipUtils;
import logging.NovelLogger;
import resource.ResourceItem;

/**
 * Runs once a speaker zip has been downloaded: unpacks it into the voice folder and reports the
 * speaker ready, or reports the failure when the zip cannot be unpacked.
 */
final class AudioVoiceDownloader$3 implements Runnable {
    private final NovelTtsVoiceDownloader downloader;
    private final ResourceItem target;

    AudioVoiceDownloader$3(NovelTtsVoiceDownloader downloader, ResourceItem target) {
        this.downloader = downloader;
        this.target = target;
    }

    @Override
    public void run() {
        // Posted to the main thread; the unzip is file work and runs in the background.
        ThreadManager.execute(this::unzip);
    }

    private void unzip() {
        try {
            ZipUtils.unzip(NovelTtsVoiceDownloader.zipPathOf(downloader, target.name), downloader.getVoiceDir());
        } catch (Exception e) {
            NovelLogger.log("NovelTTSDownloader", "解压失败：" + target.name);
            NovelTtsVoiceDownloader.notifyResourceFailure(downloader, target, "unzip fail");
            return;
        }
        NovelTtsVoiceDownloader.notifySuccess(downloader, target);
    }
}
