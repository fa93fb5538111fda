package asr;

import java.util.Map;

import voice.asr.AsrEngine;

/**
 * Stand-in for the cloud speech recognition engine of the speech SDK, which no registry serves.
 * It never gets ready and records nothing; the error codes are the SDK's classes of failure.
 */
public class AliYunAsrEngine implements AsrEngine {

    public static final int ERROR_NETWORK = 240005;
    public static final int ERROR_RECORDING = 240006;
    public static final int ERROR_SPEECH_TOO_LONG = 240007;

    public AliYunAsrEngine() {
    }

    @Override
    public boolean hasInit() {
        return false;
    }

    @Override
    public void startP2TMode(String sessionId, Map<String, String> extras) {
        // Without the SDK no session starts; hasInit() tells the callers so.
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
