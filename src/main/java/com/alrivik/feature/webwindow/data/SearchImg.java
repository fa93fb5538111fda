package com.alrivik.feature.webwindow.data;

import com.alrivik.feature.searchpage.searchbar.file.SearchFileHistoryItem;

import java.util.List;

/**
 * The images of a search by picture: the batch they were uploaded in, their resource ids and
 * thumbnail urls (index i in both lists is the same image), the indexes the user removed, an
 * optional inline image as base64 with its file type, and the file records of the history entry.
 */
public class SearchImg {

    private String mBatchId;
    private List<String> mResourceId;
    private List<String> mThumbnail;
    private List<String> mDeleteIndex;
    private String imageBase64;
    private String imageBase64FileType;
    private List<SearchFileHistoryItem> mFileInfos;

    public String getMBatchId() {
        return mBatchId;
    }

    public void setMBatchId(String batchId) {
        this.mBatchId = batchId;
    }

    public List<String> getMResourceId() {
        return mResourceId;
    }

    public void setMResourceId(List<String> resourceId) {
        this.mResourceId = resourceId;
    }

    public List<String> getMThumbnail() {
        return mThumbnail;
    }

    public void setMThumbnail(List<String> thumbnail) {
        this.mThumbnail = thumbnail;
    }

    public List<String> getMDeleteIndex() {
        return mDeleteIndex;
    }

    public void setMDeleteIndex(List<String> deleteIndex) {
        this.mDeleteIndex = deleteIndex;
    }

    public String getImageBase64() {
        return imageBase64;
    }

    public void setImageBase64(String imageBase64) {
        this.imageBase64 = imageBase64;
    }

    public String getImageBase64FileType() {
        return imageBase64FileType;
    }

    public void setImageBase64FileType(String imageBase64FileType) {
        this.imageBase64FileType = imageBase64FileType;
    }

    public List<SearchFileHistoryItem> getMFileInfos() {
        return mFileInfos;
    }

    public void setMFileInfos(List<SearchFileHistoryItem> fileInfos) {
        this.mFileInfos = fileInfos;
    }
}
