package com.alrivik.feature.video.anthology;

import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.player.resolution.Resolution;
import com.alrivik.feature.video.player.resolution.ResolutionUtils;

import java.util.ArrayList;

import message.MessageBundle;

/**
 * Anthology helpers of the shell player: whether anthologies apply, and the data-source switch
 * for an episode whose play info is loaded.
 */
public final class AnthologyHelper {

    private AnthologyHelper() {
    }

    /** Anthologies are the user's drive files, so they apply only with an account logged in. */
    public static boolean isEnabled() {
        return AccountManager.getInstance().isLogin();
    }

    /**
     * The parameters of the data-source switch to the episode (the keys the controller reads):
     * its default resolution's url (18, the file path of a local episode also under 54) and the
     * resolution (22) with the whole list (21), its page (20) and fid (30), marked as an
     * anthology switch (80), keeping the player's shell mode (33) and sound effect (58).
     */
    public static MessageBundle buildPlayParams(VideoAnthologyInfo info, PlayerCallBackData data) {
        MessageBundle params = MessageBundle.obtain();
        VideoAnthologyVideoInfo videoInfo = info.videoInfo;
        ArrayList<Resolution> resolutions = new ArrayList<>();
        if (videoInfo != null && videoInfo.resolutions != null) {
            resolutions.addAll(videoInfo.resolutions);
        }
        Resolution selected = ResolutionUtils.selectDefault(resolutions, videoInfo != null ? videoInfo.defaultResolution : null);
        if (selected != null) {
            params.put(18, selected.getUrl());
            params.put(22, selected);
            if (info.sceneType == VideoAnthologyInfo.SCENE_LOCAL) {
                params.put(54, selected.getUrl());
            }
        }
        params.put(21, resolutions);
        params.put(20, info.pageUrl);
        params.put(30, info.fid);
        params.put(80, Boolean.TRUE);
        if (data != null) {
            params.put(33, data.getCurrentShellMode());
            params.put(58, data.getAudioEffect());
        }
        return params;
    }
}
