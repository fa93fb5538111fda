package app.asr;

/**
 * 标记接口。
 * Receives the note recorder's audio, one read at a time.
 */
public interface CloudSyncMarker {

    void onAudioData(byte[] audioData, int offset, int length);
}
