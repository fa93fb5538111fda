/*
 * Callback that receives recorded audio in chunks for a session, with a flag marking the last
 * chunk.
 */
package audio.recorder;

public interface ChunkRecordListener {
    void onChunkRecorded(String chatSessionId, byte[] data, boolean isLast);
}
