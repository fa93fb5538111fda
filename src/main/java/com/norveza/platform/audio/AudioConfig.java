/*
 * Mutable settings holder for an audio session: voice host, speaker names, speaker items, speed,
 * timer, start index and retry count. Values are only stored and returned; nothing here checks
 * ranges or nulls, and the getters return the stored array and list references themselves, so
 * callers share them.
 */
package com.norveza.platform.audio;

import java.util.List;

import model.SpeakerInfo;

public class AudioConfig {
    private com.norveza.platform.audio.online.AudioPlayerHost voiceInfo;
    private String[] speakers;
    private List<SpeakerInfo> items;
    /**
     * Defaults apply until a setter runs: speed 1, timer 60 seconds, retry count 3; startIndex
     * defaults to 0 as an int field.
     */
    private int speed = 1;
    private int timerSeconds = 60;
    private int startIndex;
    private int retryCount = 3;

    public com.norveza.platform.audio.online.AudioPlayerHost getVoiceInfo() {
        return voiceInfo;
    }

    public String[] getSpeakers() {
        return speakers;
    }

    public List<SpeakerInfo> getItems() {
        return items;
    }

    public int getSpeed() {
        return speed;
    }

    public int getTimerSeconds() {
        return timerSeconds;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setVoiceInfo(com.norveza.platform.audio.online.AudioPlayerHost voiceInfo) {
        this.voiceInfo = voiceInfo;
    }

    public void setSpeakers(String[] speakers) {
        this.speakers = speakers;
    }

    public void setItems(List<SpeakerInfo> items) {
        this.items = items;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setTimerSeconds(int timerSeconds) {
        this.timerSeconds = timerSeconds;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
}
