package com.alrivik.feature.video.stat;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

/**
 * The stat events of the slide (feed) video page.
 */
public final class VideoStatDefine {

    /** The tips that recommend automatic play of the next video. */
    public static final StatEvent AUTO_PLAY_RECOMMEND_TIPS = StatEvent.ofWithArg("Page_video_player",
            "auto_play_recommend_tips", StrUtil.concat3("12674040", "auto_play", "recommend_tips"), "video");

    private VideoStatDefine() {
    }
}
