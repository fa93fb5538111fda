package com.alrivik.feature.webwindow;

/**
 * Run when the home toolbar has an AI item: the AI entry opens a web page, so the web engine is
 * warmed up ahead of the first click.
 */
public final class AiEntryPreloadTask implements Runnable {
    @Override
    public void run() {
        WebViewWarmUpManager.getInstance();
    }
}
