package com.alrivik.feature.video.cloudcms.entrytips;

import com.alrivik.feature.video.player.PlayerCallBackData;

/** The tips over the save-to-cloud entry of the full-screen player; see {@link EntryTipsManager}. */
public final class TalvaLorTipsManager extends EntryTipsManager {

    private static final TalvaLorTipsManager INSTANCE = new TalvaLorTipsManager();

    private TalvaLorTipsManager() {
        super("video_talvalor_tips");
    }

    public static TalvaLorTipsManager getInstance() {
        return INSTANCE;
    }

    /** Same as {@link #shouldShow(PlayerCallBackData)}. */
    public boolean shouldShowTips(PlayerCallBackData data) {
        return shouldShow(data);
    }
}
