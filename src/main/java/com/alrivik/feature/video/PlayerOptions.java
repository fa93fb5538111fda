package com.alrivik.feature.video;

import com.alrivik.feature.video.anthology.VideoAnthologyVideoInfo;
import com.alrivik.feature.video.player.PlayerCallBackData;

/**
 * Player inputs built from the play data.
 */
public final class PlayerOptions {

    private PlayerOptions() {
    }

    /**
     * The audio the player plays with the video: the track the user selected (its codec, right and
     * tier), played from the given url (the selected track's own url or the resolution's audio url).
     */
    public static VideoAnthologyVideoInfo.Audio buildAudioSource(PlayerCallBackData data, String audioUrl) {
        VideoAnthologyVideoInfo.Audio selected = data != null ? data.getSelectedAudio() : null;
        VideoAnthologyVideoInfo.Audio audio = new VideoAnthologyVideoInfo.Audio();
        if (selected != null) {
            audio.codec = selected.codec;
            audio.available = selected.available;
            audio.right = selected.right;
            audio.tier = selected.tier;
        }
        VideoAnthologyVideoInfo.Stream stream = new VideoAnthologyVideoInfo.Stream();
        stream.url = audioUrl;
        audio.stream = stream;
        return audio;
    }
}
