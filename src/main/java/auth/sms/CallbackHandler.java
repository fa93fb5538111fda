package auth.sms;

import download.DownloadProgressListener;
import download.DownloadRequest;

/**
 * Both methods report progress through a DownloadProgressListener.
 */
public interface CallbackHandler {

    void onResult(String url, DownloadProgressListener progressListener);

    void onRequest(DownloadRequest downloadRequest, DownloadProgressListener progressListener);

}
