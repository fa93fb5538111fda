package com.alrivik.feature.clouddrive.upload;

/**
 * Holds the init flag that the upload record queries read before they turn a record into JSON with
 * FileUploadRecordHelper. Reading it only loads this class; the value is not otherwise used.
 */
public final class UploadRecordSerializer {

    public static int sInitFlag = 0;

    private UploadRecordSerializer() {
    }
}
