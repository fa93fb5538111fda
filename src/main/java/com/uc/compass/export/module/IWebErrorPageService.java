package com.uc.compass.export.module;

import com.uc.webview.export.WebView;

/** Builds the error page the container shows for a failed load. */
public interface IWebErrorPageService {
    /** The HTML of the error page; hasBar tells whether the page has a top or bottom bar to leave room for. */
    String populateErrorPage(WebView view, String url, int errorCode, String message, boolean hasBar);
}
