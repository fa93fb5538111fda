package com.norveza.platform.fileupload;

import androidx.annotation.Keep;

/** Server limits for uploading post images: the largest file size allowed, in bytes. */
@Keep
public class FileUploadConfig {
    private long sizeLimit;

    public long getSizeLimit() {
        return sizeLimit;
    }

    public void setSizeLimit(long sizeLimit) {
        this.sizeLimit = sizeLimit;
    }
}
