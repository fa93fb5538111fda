/*
 * Plain bean holding the result of one file upload: a state code, the file and thumbnail URLs,
 * object and file ids and a duration, each with a getter and setter and no validation.
 */
package com.norveza.platform.fileupload;

import androidx.annotation.Keep;

/**
 * 文件上传返回结构
 *
 */
@Keep
public class FileUploadedData {
    // 上传完成
    public static final int STATE_UPLOAD_COMPLETE = 1;
    /**
     * An int here, to be compared with STATE_UPLOAD_COMPLETE (1); a new instance holds 0 until
     * setState is called.
     */
    private int state; // 上传状态
    private String thumbnailUrl; // 缩略图的URL
    private String url; // 文件的url
    private String objectId;
    private String fileId; // 文件ID
    private long duration;

    public long getDuration() {
        return duration;
    }

    public String getFileId() {
        return fileId;
    }

    public String getObjectId() {
        return objectId;
    }

    public int getState() {
        return state;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // Prints only state, thumbnailUrl, url and objectId, each wrapped in single quotes; fileId
        // and duration are left out.
        return "NorvezaFileUploadedData{" +
                "state='" + state + '\'' +
                ", thumbnailUrl='" + thumbnailUrl + '\'' +
                ", url='" + url + '\'' +
                ", objectId='" + objectId + '\'' +
                '}';
    }
}
