package com.alrivik.feature.study.main.universal.result;

import com.alrivik.feature.study.main.universal.result.widget.webview.UniversalWebViewHolder;
import com.alrivik.feature.study.main.universal.result.widget.webview.WebViewResultLayout;

/**
 * Hears the load of the word page: a loaded page is shown, a failed one shows the error view with
 * its retry.
 */
public class WordHtmlCallback implements UniversalWebViewHolder.PageLoadListener {
    final WordHtmlObserver observer;

    WordHtmlCallback(WordHtmlObserver observer) {
        this.observer = observer;
    }

    @Override
    public void onLoadResult(boolean success) {
        WebViewResultLayout wordWebView = UniversalResultWindow.getWebManager(observer.window).getWordWebView();
        if (wordWebView == null) {
            return;
        }
        if (success) {
            wordWebView.onResultClosed();
        } else {
            wordWebView.hideLoading();
        }
    }
}
