/*
 * Defines the contract the reader uses for offline downloads. It loads a book's download state,
 * fetches download info on a worker thread, starts or resumes a download on the main thread, and
 * keeps DownloadStateObserver instances informed. The thread annotations give the thread each
 * method must be called on.
 */
package com.uc.application.novel.offlinedownload.repository;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.uc.application.novel.model.domain.QuavaNex;
import com.uc.application.novel.offlinedownload.service.OfflineDownloadResponse;

import app.novel.offline.OfflineDownloadListener;

public interface DownloadRepositoryApi {

    @MainThread
    void onBookLoaded(
            @NonNull QuavaNex book,
            boolean chapterLoadSuccess,
            @NonNull OfflineDownloadListener callback
    );

    @NonNull
    DownloadStateObserver.DownloadButtonState getButtonState();

    @MainThread
    void bindObserver(@NonNull QuavaNex book, DownloadStateObserver observer);

    /**
     * Runs on a worker thread and may return null. Its DownloadInfo is the argument that
     * startDownloadTask and resumeDownloadTask take.
     */
    @WorkerThread
    @Nullable
    OfflineDownloadResponse fetchDownloadInfo(
            @NonNull QuavaNex book,
            @OfflineDownloadResponse.DownloadInfo.DownloadType int type,
            @Nullable String startCid,
            int downloadCount
    );

    /**
     * The source and callback are UiStateHelper types, so the result of adding the book to the
     * shelf comes back through OnAddedCallback.
     */
    @MainThread
    void startDownloadTask(
            @NonNull QuavaNex book,
            @NonNull OfflineDownloadResponse.DownloadInfo downloadInfo,
            DownloadStateObserver observer,
            UiStateHelper.DownloadSource downloadSource,
            UiStateHelper.OnAddedCallback onAddedCallback
    );

    @MainThread
    void resumeDownloadTask(
            @NonNull QuavaNex book,
            @NonNull OfflineDownloadResponse.DownloadInfo downloadInfo,
            DownloadStateObserver observer
    );

    void addObserver(DownloadStateObserver observer);

    void removeObserver(DownloadStateObserver observer);

    void onBookOpened(@NonNull QuavaNex book);

    void onBookClosed(@NonNull QuavaNex book);

    void release();
}
