package com.alrivik.feature.video.web.impl;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;

import com.alrivik.feature.video.VideoPlayer;

/**
 * The player core behind a web page's video element (VideoViewFactory builds it when the player is
 * not native). The page's media player hands it the source it sniffed (setDataSourceInfo); it then
 * plays like any VideoPlayer, and can draw into a surface the web side provides instead of its own
 * view.
 */
public class WebVideoViewAdapter extends VideoPlayer {

    private boolean internalClient;
    private Uri sourceUri;
    private Surface externalSurface;

    public WebVideoViewAdapter(Context context, Integer playerId) {
        super(context, playerId, false);
    }

    /**
     * @param internalClient true when this core loads and decodes the source itself; false when the
     *                       page's own client fetches it.
     * @param uri            the page's video source; null when the page has none yet.
     */
    public void setDataSourceInfo(boolean internalClient, Uri uri) {
        this.internalClient = internalClient;
        this.sourceUri = uri;
        if (uri != null) {
            setDataSource(uri.toString(), null);
        }
    }

    /** The source the page gave, or the one set on the core when the page gave none. */
    public String getSourceUrl() {
        return sourceUri != null ? sourceUri.toString() : getDataSource();
    }

    /**
     * A separate surface can only be used while this core decodes the source itself: with the
     * page's own client the frames never pass through it.
     */
    public boolean supportsSeparateSurface() {
        return internalClient;
    }

    /** Draws into the given surface; null goes back to the core's own view. */
    public void setExternalSurface(Surface surface) {
        if (surface == externalSurface) {
            return;
        }
        externalSurface = surface;
        setOutputSurface(surface);
    }

    public Surface getExternalSurface() {
        return externalSurface;
    }

    /** Drops the page's source and surface, so the next page media starts from a clean core. */
    public void resetWebPlayer() {
        setExternalSurface(null);
        sourceUri = null;
        internalClient = false;
        reset();
    }
}
