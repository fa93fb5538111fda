/*
 * Holds the data for one audio playback session: the play list, two speaker-related lists, TTS
 * segments grouped under string keys, the TTS settings and an offline playback controller. Each
 * setter stores the reference it is given, and the matching getter returns that same reference.
 */
package com.norveza.platform.audio;

import com.norveza.platform.offline.PlaybackController;
import com.norveza.support.audio.tts.TtsConfig;

import java.util.List;
import java.util.Map;

import tts.TtsInfo;
import tts.TtsSegment;

import model.SpeakerInfo;

public class AudioPlayData {
    /**
     * Returned by getPlayList.
     */
    private List<VoiceConfig> playList;
    /**
     * Stored by setChapterList and returned by getSpeakerList, so the chapter setter feeds the
     * speaker getter.
     */
    private List<SpeakerInfo> chapterList;
    /**
     * Stored by setSpeakerList and returned by getTtsInfoList, not by getSpeakerList.
     */
    private List<TtsInfo> speakerList;
    /**
     * Segment lists grouped under a string key. No key format is checked here.
     */
    private Map<String, List<TtsSegment>> speakerGroups;
    private TtsConfig ttsConfig;
    private PlaybackController offlineInfo;

    public List<VoiceConfig> getPlayList() {
        return playList;
    }

    public List<SpeakerInfo> getSpeakerList() {
        return chapterList;
    }

    public List<TtsInfo> getTtsInfoList() {
        return speakerList;
    }

    public Map<String, List<TtsSegment>> getSpeakerGroups() {
        return speakerGroups;
    }

    public TtsConfig getTtsConfig() {
        return ttsConfig;
    }

    public PlaybackController getOfflineInfo() {
        return offlineInfo;
    }

    public List<SpeakerInfo> getPendingChapters() {
        return null;
    }

    public void setPlayList(List<VoiceConfig> playList) {
        this.playList = playList;
    }

    public void setChapterList(List<SpeakerInfo> chapterList) {
        this.chapterList = chapterList;
    }

    public void setSpeakerList(List<TtsInfo> speakerList) {
        this.speakerList = speakerList;
    }

    public void setSpeakerGroups(Map<String, List<TtsSegment>> speakerGroups) {
        this.speakerGroups = speakerGroups;
    }

    public void setTtsConfig(TtsConfig ttsConfig) {
        this.ttsConfig = ttsConfig;
    }

    public void setOfflineInfo(PlaybackController offlineInfo) {
        this.offlineInfo = offlineInfo;
    }
}
