/*
 * Plain holder for the upload file description and OSS token that UploadTask2 fills from the token
 * response; Uploader.dispatchResult reads both to start the OSS upload.
 */
package file.upload;

import com.norveza.platform.fileupload.UploadFile;
import com.norveza.platform.fileupload.UploadToken;

public class UploadInfo {

    /**
     * 上传文件信息
     */
    private UploadFile uploadFile;

    /**
     * OSS 上传凭证
     */
    private UploadToken uploadToken;

    public UploadFile getUploadFile() {
        return uploadFile;
    }

    public UploadToken getUploadToken() {
        return uploadToken;
    }

    public void setUploadFile(UploadFile uploadFile) {
        this.uploadFile = uploadFile;
    }

    public void setUploadToken(UploadToken uploadToken) {
        this.uploadToken = uploadToken;
    }
}
