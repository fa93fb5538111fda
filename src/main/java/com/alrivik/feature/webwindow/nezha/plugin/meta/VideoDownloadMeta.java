package com.alrivik.feature.webwindow.nezha.plugin.meta;

/**
 * Whether the page forbids downloading its videos, by a meta tag named "video-download" whose
 * content is "forbidden", "no" or "false".
 */
public class VideoDownloadMeta implements MetaHandlePlugin.MetaHandler {

    private volatile boolean forbidden;

    @Override
    public void onMeta(String name, String content) {
        if ("video-download".equalsIgnoreCase(name)) {
            String value = content == null ? "" : content.trim();
            forbidden = "forbidden".equalsIgnoreCase(value) || "no".equalsIgnoreCase(value)
                    || "false".equalsIgnoreCase(value);
        }
    }

    @Override
    public void reset() {
        forbidden = false;
    }

    public boolean isForbidden() {
        return forbidden;
    }
}
