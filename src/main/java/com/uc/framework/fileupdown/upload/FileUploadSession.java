package com.uc.framework.fileupdown.upload;

import android.os.RemoteException;

import java.util.Collections;

/**
 * The upload service handed to the cloud-drive upload steps once it is connected: the same
 * service as {@link FileUploadManager2}, with the steps' own shorthand and the upload manager's
 * ({@link UploadEngine}).
 */
public interface FileUploadSession extends FileUploadManager2, UploadEngine {

    /** Uploads the file at the path into the cloud drive of the user, whose session is his id. */
    default void saveToCloud(String userId, String filePath) throws RemoteException {
        addFiles(userId, Collections.singletonList(filePath), false);
    }
}
