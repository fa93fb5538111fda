/*
 * Stand-in for the thumbnail seeker of the Apollo media engine
 * (com.uc.apollo.media.thumbnail.IPCThumbnailSeeker), which no public registry serves. This build
 * has no Apollo engine, so no frames are decoded: the seeker takes its settings and requests and
 * never reports a thumbnail to its listener.
 */
package com.uc.apollo.media.thumbnail;

import com.MelvaLor.Apollo.thumbnail.ThumbnailListener;

import java.util.HashMap;
import java.util.Map;

public class IPCThumbnailSeeker {

    private final String url;
    private final ThumbnailListener listener;
    private final Map<String, String> headers = new HashMap<>();

    private IPCThumbnailSeeker(String url, ThumbnailListener listener) {
        this.url = url;
        this.listener = listener;
    }

    /** A seeker for the video at url, making thumbnails of the given width every intervalMs. */
    public static IPCThumbnailSeeker create(String url, int startMs, int width, long intervalMs,
                                            ThumbnailListener listener) {
        return new IPCThumbnailSeeker(url, listener);
    }

    public void setCacheDurationMs(int headMs, int tailMs) {
    }

    public void setSeekOnStart(boolean seekOnStart) {
    }

    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    public void start(boolean async) {
    }

    public void seek(long positionMs) {
    }

    public void stop() {
    }

    public void release() {
        headers.clear();
    }
}
