package com.alrivik.feature.clouddrive.upload;

/** Uploading one file into the cloud drive: the callback that hears how it ends. */
public final class CloudDriveFileUploadUtil {

    private CloudDriveFileUploadUtil() {
    }

    /**
     * Uploads one local file into the folder targetFid (the drive's root, "0", when empty); the
     * callback hears how that file's upload task ends.
     */
    public static void upload(String filePath, boolean hasCancelUpload, String fromWhere, String targetFid,
                              UploadCallback callback) {
        ResultCallbackManager.getInstance().addListener(new UploadStatusListener(filePath, callback));
        CloudDriveUploadHelper.uploadFileToDir(targetFid == null || targetFid.isEmpty() ? "0" : targetFid,
                filePath, hasCancelUpload, 0);
    }

    /** Told that the upload succeeded, or (as a {@link UploadCallbacks.FailureCallback}) failed. */
    public interface UploadCallback extends UploadCallbacks.FailureCallback {
        void onSuccess();
    }
}
