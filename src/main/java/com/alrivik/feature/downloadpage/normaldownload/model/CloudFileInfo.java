package com.alrivik.feature.downloadpage.normaldownload.model;

import java.util.ArrayList;

/**
 * A file the download dialog offers: where it comes from (download url, the page, the referrer,
 * the urls it was redirected through, an ad url), what it is (name, size, type, mime type,
 * content disposition) and, for a cloud drive file, its fid and parent folder. The web track that
 * found it is kept by id. Fields are filled by whoever opens the dialog.
 */
public class CloudFileInfo {

    public String url;
    public String downloadUrl;
    public String pageUrl;
    public String referer;
    public String referUrl;
    public String adUrl;
    public ArrayList<String> redirectUrls;
    /** The page's cookies for the download url; the first one goes with the download request. */
    public ArrayList<String> cookies;
    public String userAgent;
    public String fileName;
    public String name;
    public long fileSize;
    public long size;
    public String fileType;
    public String mimeType;
    public String contentDisposition;
    /** 2 = create the task at once with the given file name, without the dialog. */
    public int downloadType;
    /** 1 = predict the download first; other modes start it directly. */
    public int downloadMode;
    public int trackId;
    public String category;
    public String source;
    public String fid;
    public String parentId;
}
