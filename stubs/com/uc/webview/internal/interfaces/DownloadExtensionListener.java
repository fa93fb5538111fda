/*
 * Stand-in for the web engine SDK's DownloadExtensionListener
 * (com.uc.webview.internal.interfaces), which no public registry serves: a DownloadListener that
 * is also given the engine's fuller download request. WebView hands the host engine's downloads
 * to onDownloadStartEx with the file name worked out from the URL and headers.
 */
package com.uc.webview.internal.interfaces;

import com.uc.webview.export.DownloadListener;

import java.util.ArrayList;

public abstract class DownloadExtensionListener implements DownloadListener {
    /**
     * @param fileName    the suggested file name
     * @param allowed     whether the page was allowed to start the download
     * @param existed     whether a file of that name is already downloaded
     * @param backUrl     the page to go back to after the download, or null
     * @param method      the HTTP method of the request
     * @param extra       further engine data, or null
     */
    public abstract void onDownloadStartEx(String url, String userAgent, String contentDisposition, String mimeType,
                                           String fileName, long contentLength, boolean allowed, boolean existed,
                                           String backUrl, String method, ArrayList<String> extra);
}
