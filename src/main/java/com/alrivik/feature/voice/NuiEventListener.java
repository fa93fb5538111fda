package com.alrivik.feature.voice;

/**
 * Hears the events of a speech recognition session: partial and final text, the volume, the
 * recogniser's events and status, errors, and the end of the session. {@code tag} names the
 * session.
 */
public interface NuiEventListener {

    void onRecognitionError(String tag, String error, int code);

    void onNuiEvent(String tag, VoiceRecognitionConstants.NuiEvent event, Object data);

    void onNuiEventStatus(String tag, VoiceRecognitionConstants.NuiEvent event, int code);

    /** Part of the text recognised so far; {@code status} says how far the session is. */
    void onResultPartial(String tag, int status, String text);

    void onVolumeChanged(float volume);

    /** The final text. */
    void onResultText(String tag, String text);

    /** The session ended, by the user when {@code manual}, with its code, error and ending. */
    void onSessionEnd(boolean manual, String tag, int code, String error, String ending);
}
