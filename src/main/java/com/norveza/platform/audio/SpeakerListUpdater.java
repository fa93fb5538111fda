/*
 * Turns a raw speaker list into SpeakerInfo objects that carry only the speaker key. It filters
 * them through the controller's speakerManager and applies the result to the holder's presenter
 * through AudioPlayerView.applySpeakers. A null or empty list applies null instead.
 */
package com.norveza.platform.audio;

import com.norveza.android.reader.bean.AudioSpeakerInfo;
import com.norveza.platform.audio.view.AudioPlayerView;
import com.norveza.platform.audio.view.AudioPresenterHolder;

import app.audio.player.AudioPlayerCore;

import java.util.ArrayList;
import java.util.List;

import model.SpeakerInfo;

public final class SpeakerListUpdater {
    public final AudioController2 audioPlayer;
    public final AudioPresenterHolder speakerView;

    public SpeakerListUpdater(
            AudioController2 audioPlayer,
            AudioPresenterHolder speakerView
    ) {

        this.audioPlayer = audioPlayer;
        this.speakerView = speakerView;

    }

    /**
     * The raw list's elements must be AudioSpeakerInfo; any other element throws
     * ClassCastException in the loop.
     */
    public final void updateSpeakers(List list) {
        AudioController2 audioPlayer = this.audioPlayer;
        AudioPresenterHolder speakerView = this.speakerView;
        // 发音人列表
        if (list != null && list.size() > 0) {
            // Each new SpeakerInfo gets only the key; no other field of the source entry is
            // copied.
            ArrayList<SpeakerInfo> speakerInfos = new ArrayList<>();
            List<AudioSpeakerInfo> speakers = list;
            for (AudioSpeakerInfo info : speakers) {
                SpeakerInfo speaker = new SpeakerInfo();
                speaker.setSpeakerKey(info.getSpeakerKey());
                speakerInfos.add(speaker);
            }
            AudioPlayerCore playController = audioPlayer.speakerManager;

            // With no speakerManager the method returns without calling applySpeakers, so the
            // presenter keeps whatever it showed before.
            if (playController == null) {
                return;
            }

            List<SpeakerInfo> pendingSpeakers =
                    playController.filterChapters(speakerInfos);
            AudioPlayerView.applySpeakers(speakerView.presenter, pendingSpeakers);
        } else {
            // An empty or null input clears the presenter's speakers by applying null.
            AudioPlayerView.applySpeakers(speakerView.presenter, null);
        }
    }
}
