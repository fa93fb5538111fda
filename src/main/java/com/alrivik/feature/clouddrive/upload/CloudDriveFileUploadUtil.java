package com.alrivik.feature.clouddrive.upload;

/** Uploading one file into the cloud drive: the callback that hears how it ends. */
public final class CloudDriveFileUploadUtil {

    private CloudDriveFileUploadUtil() {
    }

    /** Told that the upload succeeded, or (as a {@link UploadCallbacks.FailureCallback}) failed. */
    public interface UploadCallback extends UploadCallbacks.FailureCallback {
        void onSuccess();
    }
}
