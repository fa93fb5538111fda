package com.alrivik.feature.study.edit.recover.dbflow.detail;

/**
 * One page image of a stored edit session of the recovery records: the session and image it
 * belongs to, its place among the pages, and the edit state needed to rebuild the page (filter,
 * corners, rotation, encoded process data).
 */
public class ImageItem {
    private String sessionId;
    private String imageId;
    private String bizType;
    /** The place of the page among the session's pages, from 0. */
    private int pageIndex;
    private String filterType;
    private String filterConfigType;
    /** The crop corners of the page, encoded. */
    private String editData;
    private int rotation;
    /** The page's process info, encoded by the recovery codec. */
    private String processData;
    /** The image type whose OCR request is preferred when the page is restored. */
    private String preferredOcrType;
    private long updateTime;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public String getFilterType() {
        return filterType;
    }

    public void setFilterType(String filterType) {
        this.filterType = filterType;
    }

    public String getFilterConfigType() {
        return filterConfigType;
    }

    public void setFilterConfigType(String filterConfigType) {
        this.filterConfigType = filterConfigType;
    }

    public String getEditData() {
        return editData;
    }

    public void setEditData(String editData) {
        this.editData = editData;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public String getProcessData() {
        return processData;
    }

    public void setProcessData(String processData) {
        this.processData = processData;
    }

    public String getPreferredOcrType() {
        return preferredOcrType;
    }

    public void setPreferredOcrType(String preferredOcrType) {
        this.preferredOcrType = preferredOcrType;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /** The page index, by which the images of a session are sorted. */
    public int getIndex() {
        return pageIndex;
    }
}
