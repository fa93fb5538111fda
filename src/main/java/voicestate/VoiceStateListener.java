package voicestate;

import com.alrivik.feature.voice.VoiceRecognitionConstants;

import java.util.Map;

import asr.AsrCallback;
import asr.RecognizeListener;
import speech.SpeechData;

/**
 * A state of the voice assistant (plain recognition, wake word, VAD, push-to-talk, the evo panel,
 * the AI voice panel). VoiceAssistantService keeps one state at a time and passes it the start of a
 * session, the recogniser's events and the life of the host. The events a state does not handle
 * are ignored by the default bodies; the start and token calls default to the form the states
 * implement.
 */
public interface VoiceStateListener {

    // ---- session start ----

    /** The service starts a recognition session for the place, with its id and extras. */
    default void startRecognition(int place, String requestId, Map<String, String> extras) {
        startRecord(place, requestId, extras);
    }

    /** Starts recording for the source, under the session id, with the extras. */
    default void startRecord(int source, String sessionId, Map<String, String> extras) {
        startRecording(source, sessionId, extras);
    }

    /** Starts recording by the method, for the caller, with the extras. */
    default void startRecording(int method, String caller, Map<String, String> extras) {
    }

    /** A client bound to the service wants the recognition's progress. */
    default void setCallback(RecognizeListener listener) {
    }

    /** The recogniser's token is no longer valid, so no session started. */
    default void onTokenInvalid() {
        onTokenExpired();
    }

    default void onTokenExpired() {
    }

    // ---- recogniser events ----

    void onNuiEvent(String sessionId, VoiceRecognitionConstants.NuiEvent event, Object data);

    default void onNuiEventStatus(String sessionId, VoiceRecognitionConstants.NuiEvent event, int statusCode) {
    }

    default void onNuiError(String sessionId, VoiceRecognitionConstants.NuiEvent event, int errorCode) {
    }

    default void onRecognitionError(String sessionId, String error, int code) {
    }

    default void onQuarkAsrError(String sessionId, int errorCode, String liveRoundId) {
    }

    default void onAsrEvent(String sessionId, String message, int code) {
    }

    default void onAsrInfo(String sessionId, String info) {
    }

    default void onAsrStatus(String status) {
    }

    default void onSpeechEvent(AsrCallback event) {
    }

    default void onSpeechData(SpeechData data) {
    }

    default void onWakeUp(String keyword, String text) {
    }

    default void onVoiceStart() {
    }

    default void onHint(String hint) {
    }

    void onVolumeChanged(float volume);

    default void onResultPartial(String sessionId, int status, String text) {
    }

    default void onResult(boolean isLast, String text, String scoreInfo, String type) {
    }

    default void onRecognitionResult(boolean finish, String result, String sessionId, String liveRoundId) {
        onResult(finish, result, null, null);
    }

    /** The recogniser's final text of the session. */
    default void onResultText(String sessionId, String text) {
    }

    /** The session ended, by the user when manual, with its error and ending. */
    default void onSessionEnd(boolean manual, String sessionId, String error, String ending) {
    }

    // ---- host ----

    /** A business window of the name was detached. */
    default void onRalleLiaDetach(String name) {
    }

    void onDestroy();

    void onPause();

    void onResume();

    void onThemeChange();

    void stop();
}
