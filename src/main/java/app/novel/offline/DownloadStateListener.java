/*
 * Bridges download progress reports to the offline-download repository. The constructor captures
 * the repository, the download info, the book, the progress observer, the download source and the
 * add-to-shelf callback. Each onDownloadStateChange call then hands all six, plus the reported
 * state and byte counts, to the static OfflineDownloadRepository.startDownload, so the repository
 * decides what each state means.
 */
package app.novel.offline;

import com.uc.application.novel.model.domain.QuavaNex;
import com.uc.application.novel.offlinedownload.repository.OfflineDownloadRepository;
import com.uc.application.novel.offlinedownload.service.OfflineDownloadResponse;

import download.DownloadProgressListener;

public final class DownloadStateListener implements DownloadProgressListener {
        /**
         * All six fields are public and final and are set only by the constructor, so one listener
         * stays bound to one book and one download for its whole life.
         */
        public final QuavaNex book;
        public final com.uc.application.novel.offlinedownload.repository.DownloadStateObserver progressCallback;
        public final com.uc.application.novel.offlinedownload.repository.UiStateHelper.OnAddedCallback resultListener;
        public final OfflineDownloadResponse.DownloadInfo downloadInfo;
        public final OfflineDownloadRepository repository;
        public final com.uc.application.novel.offlinedownload.repository.UiStateHelper.DownloadSource uiStateHelper;

        public DownloadStateListener(OfflineDownloadRepository repository, OfflineDownloadResponse.DownloadInfo downloadInfo, QuavaNex book, com.uc.application.novel.offlinedownload.repository.DownloadStateObserver progressCallback, com.uc.application.novel.offlinedownload.repository.UiStateHelper.DownloadSource uiStateHelper, com.uc.application.novel.offlinedownload.repository.UiStateHelper.OnAddedCallback resultListener) {
            this.repository = repository;
            this.downloadInfo = downloadInfo;
            this.book = book;
            this.progressCallback = progressCallback;
            this.uiStateHelper = uiStateHelper;
            this.resultListener = resultListener;
        }

        /**
         * Copies the fields into locals and forwards them in constructor order; nothing is
         * inspected or stored here, so every reported state, repeats included, reaches
         * startDownload.
         */
        @Override
        public final void onDownloadStateChange(int state, long downloadedBytes, long totalBytes) {
            QuavaNex currentBook = this.book;
            com.uc.application.novel.offlinedownload.repository.UiStateHelper.OnAddedCallback callback = this.resultListener;
            com.uc.application.novel.offlinedownload.repository.DownloadStateObserver observer = this.progressCallback;
            OfflineDownloadResponse.DownloadInfo info =this.downloadInfo;
            OfflineDownloadRepository.startDownload(this.repository, info, currentBook, observer, this.uiStateHelper, callback, state, downloadedBytes, totalBytes);
        }
    }
