package com.norveza.platform.fileupload;

import androidx.annotation.Keep;

/**
 * Answer to an upload-token request: the file record (which may say the file already exists on
 * the server) and the credentials to upload it with.
 */
@Keep
public class NorvezaFileTokenInfo {
    private UploadFile uploadFile;
    private UploadToken uploadToken;

    public UploadFile getUploadFile() {
        return uploadFile;
    }

    public void setUploadFile(UploadFile uploadFile) {
        this.uploadFile = uploadFile;
    }

    public UploadToken getUploadToken() {
        return uploadToken;
    }

    public void setUploadToken(UploadToken uploadToken) {
        this.uploadToken = uploadToken;
    }

}
