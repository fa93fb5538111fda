/*
 * Holds the id of a chosen voice, read and written through its accessors.
 */
package com.norveza.platform.audio;

public class VoiceConfig {
    private String voiceId;

    public String getVoiceId() {
        return voiceId;
    }

    public void setSpeed(float speed) {

    }

    public void setVoiceId(String voiceId) {
        this.voiceId = voiceId;
    }
}
