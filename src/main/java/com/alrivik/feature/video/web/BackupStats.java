package com.alrivik.feature.video.web;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;
import fv2.PreferenceStore;

/**
 * Stats of the web video settings: reports the play style (automatic floating window or not)
 * whenever the user changes it.
 */
public final class BackupStats {

    private static final String KEY_AUTO_FLOATING = "web_video_play_style_auto_floating";
    private static final StatEvent PLAY_STYLE_CHANGED = StatEvent.ofWithArg("Page_video_player", "web_video_play_style",
            StrUtil.concat3("12674040", "web_video", "play_style"), "video");

    private static final BackupStats INSTANCE = new BackupStats();

    private BackupStats() {
    }

    public static BackupStats getInstance() {
        return INSTANCE;
    }

    /** Reports the play style now stored in the settings. */
    public void onPlayStyleChanged() {
        boolean autoFloating = PreferenceStore.getInstance().getBoolean(KEY_AUTO_FLOATING, true);
        HashMap<String, String> params = new HashMap<>();
        params.put("play_style", autoFloating ? "auto_floating" : "normal");
        StatAgent.onClick(PLAY_STYLE_CHANGED, params);
    }
}
