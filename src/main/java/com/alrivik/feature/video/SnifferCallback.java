/*
 * Receives a window value and starts resource sniffing for the stored url, passing along the
 * player's source url and title.
 */
package com.alrivik.feature.video;

import android.webkit.ValueCallback;

import com.alrivik.feature.clouddrive.sniffer.SniffResourceFetcher;
import com.alrivik.feature.clouddrive.sniffer.WebSnifferManager;
import com.alrivik.feature.webwindow.WebWindow;

public final class SnifferCallback implements ValueCallback {
    public final ShellVideoFloatingPresenter presenter;
    public final String url;

    public SnifferCallback(ShellVideoFloatingPresenter shellVideoFloatingPresenter, String url) {
        this.presenter = shellVideoFloatingPresenter;
        this.url = url;
    }

    @Override
    public final void onReceiveValue(Object value) {
        // The value is cast straight to WebWindow, so a value of any other type throws
        // ClassCastException here.
        WebWindow webWindow = (WebWindow) value;
        BaseVideoViewPresenter baseVideoViewPresenter = this.presenter;
        String str = this.url;
        // With a window, the web sniffer works on that page; a null window falls back to fetching
        // the resource without one.
        if (webWindow != null) {
            WebSnifferManager.getInstance().sniff(webWindow, str, baseVideoViewPresenter.player.getSourceUrl(), baseVideoViewPresenter.player.getTitle());
        } else {
            SniffResourceFetcher.getInstance().fetch(str, baseVideoViewPresenter.player.getSourceUrl(), baseVideoViewPresenter.player.getTitle());
        }
    }
}
