package auth.sms;

import download.DownloadResponse;
import download.DownloadStatusCallback;

/**
 * Receives the DownloadResponse together with a DownloadStatusCallback in one call.
 */
public interface PayCallback {
    void onPayResult(DownloadResponse response, DownloadStatusCallback callback);
}
