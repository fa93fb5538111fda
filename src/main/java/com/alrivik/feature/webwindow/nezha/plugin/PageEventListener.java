/*
 * Page-load listener that PageEventPlugin registers. Its page-finished callback has an empty body,
 * so a finished page triggers no work here.
 */
package com.alrivik.feature.webwindow.nezha.plugin;

import com.uc.webview.export.WebView;

import webevent.PageLoadEvents;

class PageEventListener implements PageLoadEvents.PageLoadListener {
    @Override
    public void onPageFinished(WebView view, String url) {
    }

    public PageEventListener() {
    }

}
