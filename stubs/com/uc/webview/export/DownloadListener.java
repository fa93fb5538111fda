/*
 * Stand-in for the web engine SDK's DownloadListener (com.uc.webview.export), which no public
 * registry serves. It mirrors android.webkit.DownloadListener.
 */
package com.uc.webview.export;

public interface DownloadListener {
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                         long contentLength);
}
