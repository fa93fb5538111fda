package com.uc.framework.fileupdown.upload;

import android.os.RemoteException;

import java.util.List;

/**
 * The upload service as the app's plugin channel sees it: the same service as
 * {@link FileUploadManager2}, with the channel's shorthand.
 */
public interface UploadManager extends FileUploadManager2 {

    /** Sets the wifi-only flag of each record (false lets them upload over any network). */
    default void updateRecords(String sessionId, List<String> recordIds, boolean needWifi) throws RemoteException {
        if (recordIds == null) {
            return;
        }
        for (String recordId : recordIds) {
            updateTaskFlag(sessionId, recordId, needWifi);
        }
    }
}
