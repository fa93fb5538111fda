package com.alrivik.feature.voice;

/** Constants of the speech recogniser the voice assistant listens to. */
public final class VoiceRecognitionConstants {

    private VoiceRecognitionConstants() {
    }

    /** The kinds of event a recognition session reports. */
    public enum NuiEvent {
        EVENT_WUW,
        EVENT_VAD_START,
        EVENT_VAD_END,
        EVENT_ASR_PARTIAL_RESULT,
        EVENT_ASR_RESULT,
        EVENT_ASR_ERROR,
        EVENT_MIC_ERROR,
        EVENT_SENTENCE_END
    }
}
