package com.alrivik.feature.downloadpage.normaldownload.model;

import java.util.ArrayList;

import mediatype.MediaTypeUtil;

/**
 * A download a web page started (the web view's download callback): the request the download
 * dialog handles (MSG_DOWNLOAD_FROM_URL), with what the page said of the file and where it came
 * from. A listener keeps one and refills it for each later download.
 */
public class DownloadTask extends CloudFileInfo {

    /** Started without the user asking (in the background). */
    public boolean background;
    /** To be saved without the dialog. */
    public boolean silent;
    public String savePath;
    /** The page to go back to from the download (the web view's back url). */
    public String backUrl;
    public String originalUrl;
    /** The web view the download came from. */
    public int webViewHashCode;

    public DownloadTask(String url, String userAgent, String mimeType, String fileName, String contentDisposition,
                        long contentLength, boolean background, boolean silent, String savePath,
                        ArrayList<String> redirectUrls) {
        update(url, userAgent, mimeType, fileName, contentDisposition, contentLength, background, silent, savePath,
                redirectUrls);
    }

    public void update(String url, String userAgent, String mimeType, String fileName, String contentDisposition,
                       long contentLength, boolean background, boolean silent, String savePath,
                       ArrayList<String> redirectUrls) {
        this.url = url;
        this.downloadUrl = url;
        this.userAgent = userAgent;
        this.mimeType = mimeType;
        this.fileName = fileName;
        this.name = fileName;
        this.fileType = MediaTypeUtil.getExtension(fileName != null ? fileName
                : MediaTypeUtil.guessFileName(url, contentDisposition, mimeType, true));
        this.contentDisposition = contentDisposition;
        this.fileSize = contentLength;
        this.size = contentLength;
        this.background = background;
        this.silent = silent;
        this.savePath = savePath;
        this.redirectUrls = redirectUrls;
    }
}
