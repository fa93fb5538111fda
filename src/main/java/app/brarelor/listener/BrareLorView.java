/*
 * Declares an interface joining ChatStateMarker, FileDelegateContract and ChatListener, adding a
 * status getter, multi-line and voice-mode switches, text input and send. Its Defaults helper
 * fills in left-out arguments from mask bits and throws UnsupportedOperationException whenever the
 * marker is non-null.
 */
package app.brarelor.listener;

import com.alrivik.chat_native.input.brarelor.BrareLorStatus;
import com.alrivik.chat_native.input.brarelor.component.file.FileDelegateContract;

import app.control.ChatListener;
import chat.input.bar.ChatStateMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface BrareLorView extends
        ChatStateMarker,
        FileDelegateContract,
        ChatListener {

    @NotNull
    BrareLorStatus getStatus();

    boolean isMultiLine();

    void setVoiceMode(boolean animation, boolean before);

    void switchVoiceMode(boolean multiple, @Nullable BrareLorStatus status, @NotNull String startTimestamp);

    /** 变更多行状态 */
    void changeMultiLineStatus(@NotNull BrareLorStatus status, boolean multiple);

    void onTextInput(@NotNull String text);

    void onSend();

    /** Helpers that fill in default arguments selected by the mask bits. */
    final class Defaults {
        /**
         * Only bit 2 matters here, and it forces multiple to true; status is always passed
         * through, so mask 2 with multiple false calls changeMultiLineStatus(status, true).
         */
        public static void changeMultiLineStatus(BrareLorView view, BrareLorStatus status, boolean multiple, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: changeMultiLineStatus");
            }
            view.changeMultiLineStatus(status, (mask & 2) != 0 ? true : multiple);
        }

        /**
         * multiple is always passed through; bit 2 replaces status with null and bit 4 replaces
         * startTimestamp with an empty string, so mask 6 calls switchVoiceMode(multiple, null,
         * "").
         */
        public static void switchVoiceMode(BrareLorView view, boolean multiple, BrareLorStatus status, String startTimestamp, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: switchVoiceMode");
            }
            view.switchVoiceMode(multiple, (mask & 2) != 0 ? null : status, (mask & 4) != 0 ? "" : startTimestamp);
        }
    }
}
