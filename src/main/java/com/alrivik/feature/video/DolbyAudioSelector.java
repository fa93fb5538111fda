/*
 * Reacts to a finished anthology info load by choosing one audio track and handing it to the
 * presenter. On success it walks the loaded audio list in order and stops at the first track that
 * is available, has format "dolby_eac3" and has a stream with a non-empty URL. That track goes to
 * applyAnthologyAudio, and the list's remaining tracks are not examined. If no track qualifies,
 * nothing is applied.
 */
package com.alrivik.feature.video;

import android.text.TextUtils;

import com.alrivik.feature.video.anthology.VideoAnthologyInfo;
import com.alrivik.feature.video.anthology.VideoAnthologyVideoInfo;

import java.util.Iterator;
import java.util.List;

import video.anthology.AnthologyInfoCallback;

public final class DolbyAudioSelector implements AnthologyInfoCallback {
    public final BaseVideoViewPresenter presenter;

    public DolbyAudioSelector(BaseVideoViewPresenter baseVideoViewPresenter) {
        this.presenter = baseVideoViewPresenter;
    }

    // Applies the first available Dolby EAC3 audio track that has a playable stream.
    @Override
    public final void onInfoLoaded(boolean success, VideoAnthologyInfo videoAnthologyInfo, int index) {
        // When success is true, videoAnthologyInfo must be non-null; a null videoInfo or a null
        // audio list ends the call without applying anything.
        BaseVideoViewPresenter baseVideoViewPresenter = this.presenter;
        if (success) {
            VideoAnthologyVideoInfo videoAnthologyVideoInfo = videoAnthologyInfo.videoInfo;
            if (videoAnthologyVideoInfo != null) {
                List<VideoAnthologyVideoInfo.Audio> list = videoAnthologyVideoInfo.audio;
                if (list != null) {
                    Iterator<VideoAnthologyVideoInfo.Audio> it = list.iterator();
                    VideoAnthologyVideoInfo.Audio audio;
                    // Each pass takes the next track and loops again while any of the four tests
                    // fails; an exhausted iterator returns, so only the first matching track
                    // reaches applyAnthologyAudio, with false as its second argument.
                    do {
                        if (!it.hasNext()) {
                            return;
                        }
                        audio = it.next();
                    } while (!audio.isAvailable() || !"dolby_eac3".equals(audio.getFormat()) || audio.getStream() == null
                            || TextUtils.isEmpty(audio.getStream().getUrl()));
                    baseVideoViewPresenter.applyAnthologyAudio(audio, false);
                }
            }
        }
    }
}
