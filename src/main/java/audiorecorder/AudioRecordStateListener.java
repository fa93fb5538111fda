/*
 * Called on each audio recorder state change with both the previous and the new state, neither
 * null.
 */
package audiorecorder;

import com.alrivik.webcore.audio.recorder.entity.AudioRecordState;

import org.jetbrains.annotations.NotNull;

public interface AudioRecordStateListener {
    void onStateChanged(@NotNull AudioRecordState lastState, @NotNull AudioRecordState currentState);
}
