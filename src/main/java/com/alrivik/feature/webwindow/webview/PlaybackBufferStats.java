package com.alrivik.feature.webwindow.webview;

import android.text.TextUtils;

import com.uc.base.net.unet.impl.UnetManager;

/**
 * Opens connections ahead of time to hosts that pages or players will soon load from, so the
 * first request skips the connection set-up. source tells who asked (for the network stats).
 */
public final class PlaybackBufferStats {

    private PlaybackBufferStats() {
    }

    /** Pre-connects to host (a host name or a full address); an empty host is ignored. */
    public static void preConnect(String host, int source) {
        if (TextUtils.isEmpty(host)) {
            return;
        }
        String url = host.startsWith("http://") || host.startsWith("https://") ? host : "https://" + host;
        UnetManager.getInstance().addPreconnection(url, 1);
    }
}
