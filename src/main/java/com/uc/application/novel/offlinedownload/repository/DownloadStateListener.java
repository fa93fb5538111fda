/*
 * Passes progress callbacks from one download task on to the repository and the UI helper for one
 * book. Each state change first updates the repository's downloading flag. State 3 then starts a
 * chapter-range download between the stored start and end chapter ids. Every state is finally
 * forwarded to UiStateHelper.startDownload with the repository's default source and callback.
 */
package com.uc.application.novel.offlinedownload.repository;

import com.uc.application.novel.model.domain.QuavaNex;
import com.uc.application.novel.model.domain.QuavaNexDownloadInfo;

import download.DownloadProgressListener;

class DownloadStateListener implements DownloadProgressListener {

    final OfflineDownloadRepository repository;
    final QuavaNexDownloadInfo downloadInfo;
    final QuavaNex book;

    DownloadStateListener(
        OfflineDownloadRepository repository,
        QuavaNexDownloadInfo downloadInfo,
        QuavaNex book
    ) {
        this.repository = repository;
        this.downloadInfo = downloadInfo;
        this.book = book;
    }

    @Override
    public void onDownloadStateChange(int state, long progress, long totalSize) {
        // States 1, 2 and 5 count as downloading; any other value, including 3 and 4, clears the
        // flag.
        boolean downloading =
                state == 1 ||
                        state == 2 ||
                        state == 5;

        OfflineDownloadRepository.setDownloading(repository, downloading);

        if (state == 3) {
            OfflineDownloadRepository.downloadChapterRangeOf(
                    repository,
                    downloadInfo.getStartCid(),
                    downloadInfo.getEndCid(),
                    this.book
            );
        }

        // No per-call observer is passed, so only the helper's standing observers hear the result.
        OfflineDownloadRepository.getUiStateHelper(repository)
                .startDownload(
                        downloadInfo.getType(),
                        null,
                        state,
                        progress,
                        totalSize,
                        repository.defaultListener,
                        repository.defaultCallback
                );
    }
}
