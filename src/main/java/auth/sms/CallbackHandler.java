/*
 * Download entry points built on two abstract hooks. The default methods send a new download to
 * onRequest and a resume to onResult.
 */
package auth.sms;

import download.DownloadProgressListener;
import download.DownloadRequest;

public interface CallbackHandler {

    void onResult(String url, DownloadProgressListener progressListener);

    void onRequest(DownloadRequest downloadRequest, DownloadProgressListener progressListener);

    /** Starts the download the request describes. */
    default void startDownload(DownloadRequest downloadRequest, DownloadProgressListener progressListener) {
        onRequest(downloadRequest, progressListener);
    }

    /** Resumes the unfinished download of the book. */
    default void resumeDownload(String bookId, DownloadProgressListener progressListener) {
        // The book id travels in onResult's url parameter, so implementations see a book id there,
        // not a url.
        onResult(bookId, progressListener);
    }

}
