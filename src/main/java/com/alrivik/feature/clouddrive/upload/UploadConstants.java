package com.alrivik.feature.clouddrive.upload;

/** Constants of the cloud-drive upload records. */
public final class UploadConstants {
    /** The record type of a file uploaded from this phone (as in the transfer records). */
    public static final int RECORD_TYPE = 2;

    private UploadConstants() {
    }
}
