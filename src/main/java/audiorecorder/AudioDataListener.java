/*
 * Receives chunks of recorded audio bytes, each with a handshake flag.
 */
package audiorecorder;

import org.jetbrains.annotations.NotNull;

public interface AudioDataListener {

    void onAudioData(@NotNull byte[] data, boolean handshake);

}
