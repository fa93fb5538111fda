/*
 * Read-only view over one UploadParams created by Uploader.upload; each getter forwards to the
 * wrapped params, so later changes to them, such as the md5 set by UploadTask2, show through.
 */
package file.upload;

import androidx.annotation.NonNull;

import java.util.Map;

public class UploadRequest {

    // 文件上传参数
    private final UploadParams params;

    public UploadRequest(@NonNull UploadParams params) {
        this.params = params;
    }

    public Map<String, String> getExtraParams() {
        return params.getExtraParams();
    }

    public String getContentType() {
        return params.getContentType();
    }

    public String getFilePath() {
        return params.getFilePath();
    }

    public UploadParams getParams() {
        return params;
    }

    /**
     * There is no getter for the primary handler; Uploader.upload reads it from UploadParams
     * directly.
     */
    public UploadHandler getSecondaryHandler() {
        return params.getSecondaryHandler();
    }

    public int getHeight() {
        return params.getHeight();
    }

    public String getMd5() {
        return params.getMd5();
    }

    public long getFileSize() {
        return params.getFileSize();
    }

    public byte[] getFileBytes() {
        return params.getFileBytes();
    }

    public int getWidth() {
        return params.getWidth();
    }

    @Override
    public String toString() {
        return "FileUploadRequest{" +
                "fileUploadParams=" + params +
                '}';
    }
}
