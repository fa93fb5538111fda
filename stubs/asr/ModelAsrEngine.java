package asr;

import com.alrivik.feature.common.EvoVoiceSearchConfigHelper;
import com.alrivik.feature.voice.VoiceAssistantService;

import java.util.Map;

import voice.asr.AsrEngine;

/**
 * Stand-in for the on-device speech recognition model engine, whose native model and runtime no
 * registry serves. It never gets ready: each start ends the session at once with
 * {@link #ERROR_ENGINE_UNAVAILABLE}, which the voice service reports like any failed recognition.
 */
public class ModelAsrEngine implements AsrEngine {

    /** The engine has no model to run. */
    public static final int ERROR_ENGINE_UNAVAILABLE = 240001;
    public static final int ERROR_NETWORK = 240002;
    public static final int ERROR_RECORDING = 240003;
    public static final int ERROR_SPEECH_TOO_LONG = 240004;

    private final VoiceAssistantService service;
    private final EvoVoiceSearchConfigHelper.AsrModelType modelType;

    public ModelAsrEngine(VoiceAssistantService service, EvoVoiceSearchConfigHelper.AsrModelType modelType) {
        this.service = service;
        this.modelType = modelType;
    }

    public EvoVoiceSearchConfigHelper.AsrModelType getModelType() {
        return modelType;
    }

    @Override
    public boolean hasInit() {
        return false;
    }

    @Override
    public void startP2TMode(String sessionId, Map<String, String> extras) {
        String error = "speech model unavailable";
        service.onRecognitionError(sessionId, error, ERROR_ENGINE_UNAVAILABLE);
        service.onSessionEnd(false, sessionId, ERROR_ENGINE_UNAVAILABLE, error, "");
    }

    @Override
    public boolean stop() {
        // Nothing is recording.
        return false;
    }

    @Override
    public boolean cancel() {
        // Nothing is recording.
        return false;
    }

    @Override
    public boolean supportsMode1(int code) {
        return isNetworkError(code);
    }

    @Override
    public boolean supportsMode2(int code) {
        return isRecordingError(code);
    }

    @Override
    public boolean supportsMode3(int code) {
        return isSpeechTooLong(code);
    }

    @Override
    public boolean isNetworkError(int code) {
        return code == ERROR_NETWORK;
    }

    @Override
    public boolean isRecordingError(int code) {
        return code == ERROR_RECORDING;
    }

    @Override
    public boolean isSpeechTooLong(int code) {
        return code == ERROR_SPEECH_TOO_LONG;
    }
}
