/*
 * Subtitle pull states, normal and loading. Each title is read once through ResourceUtil when the
 * enum class initializes.
 */
package com.alrivik.feature.player.subtitle.view;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

public enum VideoSubtitlePullStatus {
    NORMAL(ResourceUtil.getString(R.string.video_subtitle_external_tips)),
    LOADING(ResourceUtil.getString(R.string.video_subtitle_pull_loading));
    private final String title;

    VideoSubtitlePullStatus(String title) {
        this.title = title;
    }


    public String getTitle() {
        return title;
    }
}
