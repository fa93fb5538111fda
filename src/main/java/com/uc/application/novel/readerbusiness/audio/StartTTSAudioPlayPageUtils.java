package com.uc.application.novel.readerbusiness.audio;

import com.uc.application.novel.framework.router.NovelRouter;

import lifecycle.DataMap;

/** Opens the play page of the audio that is playing now. */
public final class StartTTSAudioPlayPageUtils {
    private StartTTSAudioPlayPageUtils() {
    }

    /** Shows the audio book window for the current playback; it refreshes rather than restarts. */
    public static void startPlayPage() {
        DataMap data = new DataMap();
        data.putString("router_type", "window_refresh");
        NovelRouter.openWindow(AudioBookWindow.class, data);
    }
}
