package com.alrivik.feature.webwindow.toolbox.model;

/**
 * What the smart summary took from a page: its main text, where it came from (address, title,
 * icon) and the error code when the text could not be taken.
 */
public class SmartSummaryData {

    private String mainDocument;
    private String errCode;
    private String url;
    private String title;
    private String favIconUrl;

    public SmartSummaryData() {
    }

    public SmartSummaryData(String url, String title, String favIconUrl, String mainDocument, String errCode) {
        this.url = url;
        this.title = title;
        this.favIconUrl = favIconUrl;
        this.mainDocument = mainDocument;
        this.errCode = errCode;
    }

    /** The page's main text, or null when none was found. */
    public String getMainDocument() {
        return mainDocument;
    }

    public void setMainDocument(String mainDocument) {
        this.mainDocument = mainDocument;
    }

    /** Why the text could not be taken, or null. */
    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFavIconUrl() {
        return favIconUrl;
    }

    public void setFavIconUrl(String favIconUrl) {
        this.favIconUrl = favIconUrl;
    }
}
