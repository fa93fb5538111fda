/*
 * On each word HTML change, loads the word result page URL into the window's result web view,
 * passing a WordHtmlCallback bound to this observer.
 */
package com.alrivik.feature.study.main.universal.result;

import androidx.lifecycle.Observer;

import com.alrivik.feature.study.main.universal.result.widget.WebViewResultViewPager;

public class WordHtmlObserver implements Observer<String> {
    final UniversalResultWindow window;

    WordHtmlObserver(UniversalResultWindow window) {
        this.window = window;
    }

    @Override
    public void onChanged(String html) {
        UniversalResultWindow.getWebManager(window)
                .getWebView().loadResultPage(WebViewResultViewPager.getWordHtmlUrl(),
                        new WordHtmlCallback(this)
                );
    }
}
