package com.alrivik.feature.video.cloudcms;

/**
 * The cloud config of the audio-track entry of the player: whether it shows, and the track names
 * (separated by ";") that stand for an unknown track.
 */
public class AudioTrackConfigData {

    /** "1" when the audio-track entry shows. */
    public String showEntry;
    /** Track names that mean "unknown", separated by ";". */
    public String audioErrorNameList;

    public AudioTrackConfigData() {
    }

    public AudioTrackConfigData(String showEntry, String audioErrorNameList) {
        this.showEntry = showEntry;
        this.audioErrorNameList = audioErrorNameList;
    }

    @Override
    public String toString() {
        return "AudioTrackConfigData{showEntry=" + showEntry + ", audioErrorNameList=" + audioErrorNameList + "}";
    }
}
