/*
 * Pairs one upload request with the listener to notify about it; both fields are public and final.
 */
package app.chatupload;

import com.alrivik.chat.upload.serivce.UploadCallback;
import com.alrivik.chat.upload.serivce.UploadData;

public final class UploadRequestPair {
    public final UploadCallback listener;
    public final UploadData request;

    public UploadRequestPair(UploadData data, UploadCallback uploadCallback) {
        this.request = data;
        this.listener = uploadCallback;
    }
}
