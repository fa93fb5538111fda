/*
 * Holds one response from the web-novel data interface: a numeric code, a message, the content
 * payload as a ContentResult, an action string and a page URL. Each field has a plain getter and
 * setter, and none of them validates or converts its value.
 */
package com.norveza.platform.reader.dataprovider.webnovel.model;

import novel.ContentResult;

/**
 * 网文书籍数据接口返回
 */
public class WebNovelDataResponse {

    /**
     * This is an int, so it reads 0 until setCode is called.
     */
    private int code;
    private String msg;
    // 数据
    private ContentResult webNovelData;
    private String action;
    private String pageUrl;

    public String getAction() {
        return action;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public ContentResult getWebNovelData() {
        return webNovelData;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public void setWebNovelData(ContentResult webNovelData) {
        this.webNovelData = webNovelData;
    }
}
