package com.alrivik.feature.clouddrive.sniffer;

import com.alrivik.feature.clouddrive.sniffer.bean.SnifferVideoData;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Follows the videos the page players play, for the sniffer: the last report of each window's
 * video (what plays, from which page, and its playing state). SnifferController hands it the
 * player notifications through {@link #getHandler()}.
 */
public class SnifferVideoMonitor {

    public static final class Holder {
        public static final SnifferVideoMonitor INSTANCE = new SnifferVideoMonitor();

        private Holder() {
        }
    }

    private final ConcurrentHashMap<Integer, SnifferVideoData> playingVideos = new ConcurrentHashMap<>();
    private final VideoHandler handler = new VideoHandler();

    private SnifferVideoMonitor() {
    }

    public VideoHandler getHandler() {
        return handler;
    }

    /** The last report of the video played in the window {@code windowId}; null when none plays. */
    public SnifferVideoData getPlayingVideo(int windowId) {
        return playingVideos.get(windowId);
    }

    /** Keeps each window's latest report; an error or the end of the video drops it. */
    public final class VideoHandler {

        public void onVideoStart(SnifferVideoData data) {
            update(data);
        }

        public void onVideoPrepared(SnifferVideoData data) {
            update(data);
        }

        public void onVideoError(SnifferVideoData data) {
            remove(data);
        }

        public void onBufferStart(SnifferVideoData data) {
            update(data);
        }

        public void onBufferEnd(SnifferVideoData data) {
            update(data);
        }

        public void onBufferPercentUpdate(SnifferVideoData data) {
            update(data);
        }

        public void onDownloadSpeedChange(SnifferVideoData data) {
            update(data);
        }

        public void onProgressChange(SnifferVideoData data) {
            update(data);
        }

        public void onVideoComplete(SnifferVideoData data) {
            remove(data);
        }

        private void update(SnifferVideoData data) {
            if (data != null) {
                playingVideos.put(data.windowId, data);
            }
        }

        private void remove(SnifferVideoData data) {
            if (data != null) {
                playingVideos.remove(data.windowId);
            }
        }
    }
}
