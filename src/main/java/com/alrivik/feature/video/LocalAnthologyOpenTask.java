package com.alrivik.feature.video;

import com.alrivik.feature.video.anthology.VideoAnthologyInfo;
import com.alrivik.feature.video.player.resolution.Resolution;
import com.alrivik.feature.video.player.resolution.ResolutionUtils;
import com.ucweb.common.util.msg.MessageDef;

import java.io.File;

import messaging.MessageBus;

/**
 * Opens a local (downloaded) anthology: its episodes are the downloaded videos, which the download
 * page lists, as the series page lists a cloud anthology. Runs off the main thread, since it first
 * checks that the episode's file is still on the device; a file that is gone opens nothing.
 */
public final class LocalAnthologyOpenTask implements Runnable {
    public final ShellVideoViewPresenter presenter;
    public final VideoAnthologyInfo info;

    public LocalAnthologyOpenTask(ShellVideoViewPresenter presenter, VideoAnthologyInfo info) {
        this.presenter = presenter;
        this.info = info;
    }

    @Override
    public final void run() {
        if (info.videoInfo == null) {
            return;
        }
        Resolution resolution = ResolutionUtils.selectDefault(info.videoInfo.resolutions, info.videoInfo.defaultResolution);
        String path = resolution != null ? resolution.getUrl() : null;
        if (path == null || !new File(path).exists()) {
            return;
        }
        // Tab 1 of the download window is the download list.
        MessageBus.getInstance().sendMessage(MessageDef.MSG_SHOW_DOWNLOAD_VIDEO_CACHE_WINDOW, 0, 0, 1);
    }
}
