package com.uc.framework.fileupdown.upload;

/** The upload service handle as a file query hands it on; the same calls as {@link FileUploader}. */
public interface UploadCallback extends FileUploader {
}
