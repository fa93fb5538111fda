package com.alrivik.feature.clouddrive.sniffer;

import com.alrivik.feature.webwindow.WebWindow;

/**
 * Sniff entry of the video players: records the video the player plays on a web window's page
 * (see {@link WebSnifferManager}).
 */
public class SnifferManager {
    private static final SnifferManager INSTANCE = new SnifferManager();

    public static SnifferManager getInstance() {
        return INSTANCE;
    }

    public void sniff(WebWindow window, String pageUrl, String videoUrl, String title) {
        WebSnifferManager.getInstance().sniff(window, videoUrl, title, pageUrl);
    }
}
