/*
 * Mutable set of caller-supplied settings for one upload: file identity, size, image dimensions,
 * content type, either a path or raw bytes, two handlers and extra request fields. Uploader wraps
 * it in an UploadRequest, and UploadTask2 sends most fields to the token endpoint and may
 * overwrite md5. Setters do no checks, so any field may stay null or zero.
 */
package file.upload;

import java.util.Map;

/**
 * 文件上传的请求参数
 */
public class UploadParams {
    // 文件接口参数
    private String md5;
    /**
     * Sent as the size parameter of the token request; it stays zero if never set.
     */
    private long fileSize;
    private int width;
    private int height;
    private String contentType;
    /**
     * When this is empty, UploadTask2 requires non-empty fileBytes and hashes them into md5, and
     * uploadToOss sends the bytes instead of a file.
     */
    private String filePath;
    private byte[] fileBytes;
    /**
     * A non-null primary handler makes Uploader.upload run the token request; with null the upload
     * ends at once with status 6.
     */
    private UploadHandler primaryHandler;
    /**
     * A non-null secondary handler triggers the status query after the OSS upload; with null,
     * prepareUpload reports status 7 directly.
     */
    private UploadHandler secondaryHandler;

    /**
     * Added to the token request only when non-null and non-empty.
     */
    private Map<String, String> extraParams;

    public Map<String, String> getExtraParams() {
        return this.extraParams;
    }

    public String getContentType() {
        return this.contentType;
    }

    public String getFilePath() {
        return filePath;
    }

    public UploadHandler getPrimaryHandler() {
        return primaryHandler;
    }

    public UploadHandler getSecondaryHandler() {
        return secondaryHandler;
    }

    public int getHeight() {
        return height;
    }

    public String getMd5() {
        return md5;
    }

    public long getFileSize() {
        return fileSize;
    }

    public byte[] getFileBytes() {
        return fileBytes;
    }

    public int getWidth() {
        return width;
    }

    public void setExtraParams(Map<String, String> extraParams) {
        this.extraParams = extraParams;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setPrimaryHandler(UploadHandler primaryHandler) {
        this.primaryHandler = primaryHandler;
    }

    public void setSecondaryHandler(UploadHandler secondaryHandler) {
        this.secondaryHandler = secondaryHandler;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileBytes(byte[] fileBytes) {
        this.fileBytes = fileBytes;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public String toString() {
        // Prints only filePath and md5; isNeedCompress is printed as the constant false.
        return "FileUploadParams{" +
                "filePath='" + filePath + '\'' +
                ", md5='" + md5 + '\'' +
                ", isNeedCompress=" + false +
                '}';
    }
}
