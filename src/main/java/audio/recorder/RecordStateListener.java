/*
 * Callback for a recording session's lifecycle events (start, pause, resume, stop) and for errors
 * that carry a numeric code and a message, each keyed by session id.
 */
package audio.recorder;

public interface RecordStateListener {
    void onError(String chatSessionId, int errorCode, String errorMsg);

    void onPauseRecord(String chatSessionId);

    void onResumeRecord(String chatSessionId);

    void onStartRecord(String chatSessionId);

    void onStopRecord(String chatSessionId);
}
