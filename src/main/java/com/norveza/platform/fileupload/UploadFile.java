/*
 * Bean describing an uploaded file, with the same URL and id fields as FileUploadedData but a
 * String state, plus a check on that state.
 */
package com.norveza.platform.fileupload;

import android.text.TextUtils;

import androidx.annotation.Keep;

/**
 * 上传文件信息。
 *
 */
@Keep
public class UploadFile {

    /**
     * Kept as text, so a value such as "01" or " 1" does not count as existing in hasExist.
     */
    private String state;
    private String thumbnailUrl;
    private String url;
    private String objectId;
    private String fileId;

    public String getFileId() {
        return fileId;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getState() {
        return state;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Only the exact string "1" yields true; a null, empty or any other state yields false.
     */
    public boolean hasExist() {
        return TextUtils.equals(state, "1");
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
