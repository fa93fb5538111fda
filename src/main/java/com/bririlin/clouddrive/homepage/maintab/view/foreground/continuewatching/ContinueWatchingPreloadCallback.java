/*
 * Writes an info-level log entry when the first real show's preload finishes for a
 * continue-watching item, recording the owner's fid and whether play info is ready.
 */
package com.bririlin.clouddrive.homepage.maintab.view.foreground.continuewatching;

import com.alrivik.feature.clouddrive.continuewatching.QuarkHomeContinueWatchingFeature;

import logging.LogLevel2;
import logging.Logger2;

public final class ContinueWatchingPreloadCallback implements QuarkHomeContinueWatchingFeature.PreloadCallback {
    public final HomeVideoContinueWatchingItem owner;

    public ContinueWatchingPreloadCallback(HomeVideoContinueWatchingItem owner) {
        this.owner = owner;
    }

    @Override // com.alrivik.feature.clouddrive.continuewatching.QuarkHomeContinueWatchingFeature.PreloadCallback
    public final void onPreloadFinished(boolean playInfoReady) {
        LogLevel2 logLevel2 = LogLevel2.INFO;
        // Only logs the outcome; the flag is not stored or passed on, so nothing else changes
        // state here.
        Logger2.Companion.log(logLevel2, "HomeVideoContinue", "first real show preload finish: fid=" + this.owner.getFid() + ", playInfoReady=" + playInfoReady, null, 4, null);
    }
}
