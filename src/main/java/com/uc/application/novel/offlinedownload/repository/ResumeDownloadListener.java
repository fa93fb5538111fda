package com.uc.application.novel.offlinedownload.repository;

import com.uc.application.novel.model.domain.QuavaNex;
import com.uc.application.novel.model.domain.QuavaNexDownloadInfo;
import com.uc.application.novel.offlinedownload.service.OfflineDownloadResponse;

import download.DownloadProgressListener;

/**
 * Follows a resumed download of an unfinished record. The record's download type, url, size and
 * chapter range stand in for the download option, and each state change goes through
 * OfflineDownloadRepository.startDownload with the repository's default source and callback and
 * no explicit observer, so only the registered observers hear it.
 */
public final class ResumeDownloadListener implements DownloadProgressListener {

    private final OfflineDownloadRepository repository;
    private final QuavaNex book;
    private final OfflineDownloadResponse.DownloadInfo downloadInfo;

    public ResumeDownloadListener(OfflineDownloadRepository repository, QuavaNexDownloadInfo record, QuavaNex book) {
        this.repository = repository;
        this.book = book;
        OfflineDownloadResponse.DownloadInfo info = new OfflineDownloadResponse.DownloadInfo();
        info.setDownloadType(record.getType());
        info.setDownloadUrl(record.getDownloadUrl());
        info.setDownloadSize(record.getDownloadSize());
        info.setStartCid(record.getStartCid());
        info.setEndCid(record.getEndCid());
        this.downloadInfo = info;
    }

    @Override
    public void onDownloadStateChange(int state, long totalSize, long finishSize) {
        // Same argument order as DownloadStateListener: state, then the two byte counts.
        OfflineDownloadRepository.startDownload(repository, downloadInfo, book, null,
                repository.defaultListener, repository.defaultCallback, state, totalSize, finishSize);
    }
}
