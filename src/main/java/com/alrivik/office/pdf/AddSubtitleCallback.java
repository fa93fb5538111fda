package com.alrivik.office.pdf;

import com.uc.webview.export.DownloadListener;

import mvp.BasePresenter;

/**
 * The presenter of the PDF viewer window: closes the window, hears when the document loaded and
 * gives the embedded page's download listener.
 */
public interface AddSubtitleCallback extends BasePresenter {

    void closeWindow(boolean animated);

    void onDocLoaded(boolean success);

    /** The listener of downloads the embedded page starts, or null when it starts none. */
    DownloadListener getDownloadListener();
}
