package com.alrivik.feature.clouddrive.sniffer;

/**
 * Sniff entry of the video players when no web window hosts the video: the video is recorded
 * under the page URL it came from.
 */
public class SnifferFallback {
    private static final SnifferFallback INSTANCE = new SnifferFallback();

    public static SnifferFallback getInstance() {
        return INSTANCE;
    }

    public void sniff(String pageUrl, String videoUrl, String title) {
        SniffResourceFetcher.getInstance().fetch(videoUrl, title, pageUrl);
    }
}
