/*
 * Keeps every argument of one pending web download, so that a later dialog click can route it. The
 * click handler passes the stored url to WebDownloadListener.playVideo, or passes every stored
 * value unchanged to WebDownloadListener.startDownload.
 */
package com.alrivik.feature.airship.widget.webview.features;

import com.alrivik.ui.prodialog.DialogClickHandler;
import com.alrivik.ui.prodialog.DialogCommandTarget;

import java.util.ArrayList;

/**
 * The play-or-cache dialog of a video link the web view would download: the YES button plays the
 * link in the shell player, the other button downloads (caches) it as the page asked.
 */
final class CloudImageSync implements DialogClickHandler {
    /**
     * Each field is final and set once in the constructor, so one instance serves one download.
     * The listener is passed as the first argument of the static helpers rather than called
     * directly.
     */
    private final WebDownloadListener listener;
    private final String url;
    private final String userAgent;
    private final String mimeType;
    private final String fileName;
    private final String contentDisposition;
    private final long contentLength;
    private final boolean allowed;
    private final boolean existed;
    private final String backUrl;
    private final ArrayList<String> extra;

    CloudImageSync(WebDownloadListener listener, String url, String userAgent, String mimeType, String fileName,
                   String contentDisposition, long contentLength, boolean allowed, boolean existed, String backUrl,
                   ArrayList<String> extra) {
        this.listener = listener;
        this.url = url;
        this.userAgent = userAgent;
        this.mimeType = mimeType;
        this.fileName = fileName;
        this.contentDisposition = contentDisposition;
        this.contentLength = contentLength;
        this.allowed = allowed;
        this.existed = existed;
        this.backUrl = backUrl;
        this.extra = extra;
    }

    @Override
    public boolean onDialogClick(DialogCommandTarget dialog, int buttonId, Object data) {
        // Button ids other than YES and NO fall through both branches and do nothing.
        if (buttonId == DialogCommandTarget.YES_BUTTON_ID) {
            WebDownloadListener.playVideo(listener, url);
        } else if (buttonId == DialogCommandTarget.NO_BUTTON_ID) {
            WebDownloadListener.startDownload(listener, url, userAgent, mimeType, fileName, contentDisposition,
                    contentLength, allowed, existed, backUrl, extra);
        }
        // Every path returns false, whichever button was pressed.
        return false;
    }
}
