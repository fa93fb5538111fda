package com.uc.framework.fileupdown.upload;

import android.os.IInterface;

/** The binder form of {@link FileUploadListener}, under the descriptor of this interface. */
public interface IFileUploadListener extends FileUploadListener, IInterface {
    String DESCRIPTOR = "com.uc.framework.fileupdown.upload.IFileUploadListener";
}
