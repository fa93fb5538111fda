package com.norveza.android.reader.bean;

/**
 * One voice a book can be listened to with: its key (what the player asks the speech service
 * for), its display name, and the source of its audio (online speech or recorded audio).
 */
public class AudioSpeakerInfo {

    private String speakerKey;
    private String speakerName;
    private String audioSource;

    public String getSpeakerKey() {
        return speakerKey;
    }

    public void setSpeakerKey(String speakerKey) {
        this.speakerKey = speakerKey;
    }

    public String getSpeakerName() {
        return speakerName;
    }

    public void setSpeakerName(String speakerName) {
        this.speakerName = speakerName;
    }

    public String getAudioSource() {
        return audioSource;
    }

    public void setAudioSource(String audioSource) {
        this.audioSource = audioSource;
    }
}
