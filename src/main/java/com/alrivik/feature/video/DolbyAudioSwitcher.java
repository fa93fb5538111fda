/*
 * Switches playback to a Dolby EAC3 audio track once anthology info arrives. The presenter, player
 * data and resolution are captured at construction, and the callback uses all three when it finds
 * a matching track.
 */
package com.alrivik.feature.video;

import com.alrivik.feature.video.anthology.VideoAnthologyInfo;
import com.alrivik.feature.video.anthology.VideoAnthologyVideoInfo;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.player.resolution.Resolution;

import video.anthology.AnthologyInfoCallback;

public final class DolbyAudioSwitcher implements AnthologyInfoCallback {
    public final BaseVideoViewPresenter presenter;
    public final PlayerCallBackData playerData;
    public final Resolution resolution;

    public DolbyAudioSwitcher(BaseVideoViewPresenter presenter, PlayerCallBackData data, Resolution resolution) {
        this.presenter = presenter;
        this.playerData = data;
        this.resolution = resolution;
    }

    @Override
    public void onInfoLoaded(boolean success, VideoAnthologyInfo info, int version) {
        VideoAnthologyVideoInfo videoInfo;
        // The info is only read when success is true, so a failed load with null info is ignored.
        // A missing videoInfo or a list with no dolby_eac3 codec leaves audio unchanged.
        if (success && (videoInfo = info.videoInfo) != null) {
            // 找到第一条 dolby_eac3 音轨后切换过去
            for (VideoAnthologyVideoInfo.Audio audio : videoInfo.audio) {
                // Only the first matching track is used: it becomes current, the audio type is set
                // to 2, and the captured resolution is reapplied before returning.
                if ("dolby_eac3".equals(audio.getCodec())) {
                    playerData.setCurrentAudio(audio);
                    playerData.setAudioType(2);
                    presenter.setResolution(resolution);
                    return;
                }
            }
        }
    }
}
