package com.uc.framework.fileupdown.upload;

import android.os.RemoteException;

/**
 * The upload service as the chat uploads see it: the same service as {@link FileUploadManager2},
 * with the chat's shorthand.
 */
public interface IFileManager extends FileUploadManager2 {

    /** Starts the session's uploads; all also gives its failed records a new try. */
    default void startUploads(String sessionId, boolean all) throws RemoteException {
        resumeSession(sessionId, all);
    }
}
