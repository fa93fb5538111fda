package player;

/**
 * Events of one TTS audio stream played by AudioPlayerManager, keyed by the stream's id. vad tells
 * whether a pause or resume came from voice activity (the user speaking over the playback) rather
 * than from the caller.
 */
public interface TtsPlayCallback {

    /** The stream's audio track was created for the given sample rate and frame format. */
    void onStarted(String streamId, int sampleRate, String frameFormat);

    /** Audio of the stream is being played. */
    void onPlaying(String streamId);

    void onPaused(String streamId, boolean vad);

    void onResumed(String streamId, boolean vad);

    /** The last chunk of the stream has been played. */
    void onCompleted(String streamId);

    /** The stream was stopped and its audio track released. */
    void onDestroyed(String streamId);

    /**
     * The audio track was built anew; outputLatencyMs is the new track's output latency, and the
     * flags tell whether capture and playback were restarted.
     */
    void onTrackRebuilt(String streamId, long outputLatencyMs, boolean restartCapture, boolean restartPlayback);

    /** PCM data as it is handed to the audio track; vadMuted when it is written muted. */
    void onPcmData(String streamId, byte[] data, boolean vadMuted);
}
