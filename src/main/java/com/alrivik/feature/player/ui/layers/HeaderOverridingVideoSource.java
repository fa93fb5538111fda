/*
 * VideoSourceInfo wrapper that adds a fixed set of extra HTTP headers to a player's page source.
 * Headers are rebuilt from source.getPageStat() on every call, while the thumbnail and headers
 * provider come from the page stat captured once in the constructor.
 */
package com.alrivik.feature.player.ui.layers;

import com.bririlin.kmp.kmp_clouddrive.video.PlayerStats;
import com.bririlin.kmp.kmp_clouddrive.video.VideoParamsProvider;
import com.bririlin.kmp.kmp_clouddrive.video.VideoSourceInfo;

import cloudplayer.state.PageStore;

import java.util.Map;

import kotlin.collections.MapsKt;

public final class HeaderOverridingVideoSource implements VideoSourceInfo {
    final PlayerStats source;
    final Map<String, String> extraHeaders;
    private final VideoSourceInfo delegate;

    HeaderOverridingVideoSource(PlayerStats playerStats, Map<String, String> extraHeaders) {
        this.source = playerStats;
        this.extraHeaders = extraHeaders;
        // Captured once, so getThumbnail and getHeadersProvider keep answering from this page stat
        // even if the player reports a new one later.
        this.delegate = playerStats.getPageStat();
    }

    // Current source headers with the extra headers taking precedence.
    @Override
    public Map<String, String> getHeaders() {
        // Copying into a new map leaves the source's headers untouched; putAll then lets extra
        // keys win, so source {Referer: a} with extra {Referer: b, X: c} yields {Referer: b, X:
        // c}.
        Map<String, String> mutableMap = MapsKt.toMutableMap(this.source.getPageStat().getHeaders());
        mutableMap.putAll(this.extraHeaders);
        return mutableMap;
    }

    @Override
    public PageStore getThumbnail() {
        return this.delegate.getThumbnail();
    }

    @Override
    public VideoParamsProvider getHeadersProvider() {
        return this.delegate.getHeadersProvider();
    }
}
