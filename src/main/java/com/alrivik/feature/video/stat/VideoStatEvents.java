package com.alrivik.feature.video.stat;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

/** The stat events of the subtitle panel of the cloud video player. */
public final class VideoStatEvents {

    private static final String PAGE = "Page_video_player";
    private static final String SPM_A = "12674040";

    public static final StatEvent SUBTITLE_PANEL_SHOW = event("subtitle", "panel_show");
    public static final StatEvent EXPORT_CLICK = event("subtitle", "export_click");
    public static final StatEvent EXPORT_AI_SUBTITLE = event("subtitle", "export_ai");

    private VideoStatEvents() {
    }

    private static StatEvent event(String group, String element) {
        return StatEvent.ofWithArg(PAGE, group + "_" + element, StrUtil.concat3(SPM_A, group, element), "video");
    }

    /** The subtitle settings were reset to their defaults. */
    public static StatEvent subtitleResetEvent() {
        return event("subtitle", "setting_reset");
    }
}
