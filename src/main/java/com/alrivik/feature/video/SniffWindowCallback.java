/*
 * Receives a WebWindow and starts sniffing the stored url together with the player's current play
 * URL and title. With a window, SnifferManager sniffs through it and returns. With null,
 * SnifferFallback sniffs without a window.
 */
package com.alrivik.feature.video;

import android.webkit.ValueCallback;

import com.alrivik.feature.clouddrive.sniffer.SnifferFallback;
import com.alrivik.feature.clouddrive.sniffer.SnifferManager;
import com.alrivik.feature.webwindow.WebWindow;

public final class SniffWindowCallback implements ValueCallback<WebWindow> {
    public SniffWindowCallback(BaseVideoViewPresenter videoCorePresenter, String url) {
        this.presenter = videoCorePresenter;
        this.url = url;
    }

    public final BaseVideoViewPresenter presenter;
    /**
     * Address to sniff, fixed at construction.
     */
    public final String url;

    @Override
    public final void onReceiveValue(WebWindow webWindow) {
        BaseVideoViewPresenter videoCorePresenter = this.presenter;
        String url = this.url;
        if (webWindow != null) {
            // Play URL and title are read when the callback fires, not when the callback is built.
            SnifferManager.getInstance().sniff(webWindow, url, videoCorePresenter.player.getPlayUrl(), videoCorePresenter.player.getTitle());
            return;
        }
        SnifferFallback.getInstance().sniff(url, videoCorePresenter.player.getPlayUrl(), videoCorePresenter.player.getTitle());
    }

}
