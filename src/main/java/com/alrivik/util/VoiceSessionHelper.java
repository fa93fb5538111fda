package com.alrivik.util;

import com.alrivik.feature.voice.VoiceAssistantService;

/** Controls the voice session of the voice assistant from the search and video voice buttons. */
public final class VoiceSessionHelper {

    private VoiceSessionHelper() {
    }

    /** Stops the recognition under way, so the session ends with what was heard so far. */
    public static void stop() {
        VoiceAssistantService.getInstance().stopRecognition();
    }
}
