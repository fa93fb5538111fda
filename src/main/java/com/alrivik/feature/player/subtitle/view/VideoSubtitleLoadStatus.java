/*
 * Subtitle load states. Each carries a title string that ResourceUtil resolves once, when the enum
 * class initializes, and getTitle returns that stored string.
 */
package com.alrivik.feature.player.subtitle.view;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

public enum VideoSubtitleLoadStatus {
    LOADING(ResourceUtil.getString(R.string.video_subtitle_load_ing)),
    SUCCESS(ResourceUtil.getString(R.string.video_subtitle_load_success)),
    ERROR(ResourceUtil.getString(R.string.video_subtitle_load_error));

    private final String title;

    VideoSubtitleLoadStatus(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
