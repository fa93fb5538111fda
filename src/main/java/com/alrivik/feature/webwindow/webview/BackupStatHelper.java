package com.alrivik.feature.webwindow.webview;

/**
 * The base of the search page's web view client: a {@link BaseWebViewClient}, so the page start,
 * finish and errors reach the wrapper's page listener.
 */
public class BackupStatHelper extends BaseWebViewClient {

    public BackupStatHelper(WebViewPageListener pageListener) {
        super(pageListener);
    }
}
