package com.alrivik.feature.clouddrive.upload;

/** The callbacks of a single cloud-drive file upload. */
public final class UploadCallbacks {

    private UploadCallbacks() {
    }

    /** Told that the upload failed, with the message to show the user. */
    public interface FailureCallback {
        void onFail(String message);
    }
}
