/*
 * Callback for raw audio data, loudness in decibels and reaching the maximum recording time, each
 * tagged with its session id.
 */
package audio.recorder;

public interface RecordDataListener {
    void onDataUpdated(String chatSessionId, byte[] data);
    void onAudioRmsDBChanged(String chatSessionId, double db);
    void notifyMaxRecordTimeReached(String chatSessionId, long currentTimeMS);
}
