/*
 * Waits for a single anthology lookup result. Only when that lookup succeeds and lists an audio
 * track in dolby_eac3 format does it select the track on the held player callback data, set audio
 * mode 2, and ask the presenter to apply the resolution held since construction.
 */
package com.alrivik.feature.video;

import video.anthology.callback.AnthologyItemListener;

import com.alrivik.feature.video.anthology.VideoAnthologyInfo;
import com.alrivik.feature.video.anthology.VideoAnthologyVideoInfo;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.player.resolution.Resolution;

/**
 * 选集信息回调：找到杜比音轨后设置音轨并应用清晰度
 */
public final class PendingState implements AnthologyItemListener {
    public final BaseVideoViewPresenter presenter;
    public final PlayerCallBackData playerCallBack;
    public final Resolution resolution;

    public PendingState(BaseVideoViewPresenter presenter, PlayerCallBackData playerCallBack, Resolution resolution) {
        this.presenter = presenter;
        this.playerCallBack = playerCallBack;
        this.resolution = resolution;
    }

    @Override
    public final void onAnthologyItem(boolean success, VideoAnthologyInfo anthologyInfo, int pos) {
        BaseVideoViewPresenter presenter = this.presenter;
        // On failure nothing is selected and the resolution is not applied; anthologyInfo is read
        // only after this check.
        if (!success) {
            return;
        }
        VideoAnthologyVideoInfo videoInfo = anthologyInfo.videoInfo;
        if (videoInfo != null) {
            // Only the first dolby_eac3 track is used, and break ends the loop, so
            // applyResolution2 runs at most once per callback; with no match nothing changes.
            for (VideoAnthologyVideoInfo.Audio audio : videoInfo.audio) {
                if ("dolby_eac3".equals(audio.getFormat())) {
                    this.playerCallBack.setSelectedAudio(audio);
                    this.playerCallBack.setAudioMode(2);
                    presenter.applyResolution2(this.resolution);
                    break;
                }
            }
        }
    }
}
