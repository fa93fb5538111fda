/*
 * Declares an interface, extending BaseListener, whose methods cover status updates and status
 * listeners, keyboard and file-sheet control, upload item add, remove, replace and change events,
 * focus, visibility, enabled and loading flags, touch and multi-line events, and camera clicks.
 * The nested Defaults helper lets a caller leave out dispatchCameraClick arguments by setting mask
 * bits.
 */
package app.brarelor.listener;

import android.view.MotionEvent;

import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.entity.UploadItem;
import com.alrivik.chat_native.input.brarelor.BrareLorStatus;

import editor.panel.BaseListener;
import view.transition.BrareLorStatusListener;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface BrareLorListener extends
        BaseListener {

    void setStatus(@NotNull BrareLorStatus status);

    void onEvent(@NotNull String event, @Nullable Object info);

    void addStatusListener(@NotNull StatusListener listener);

    void removeStatusListener(@NotNull StatusListener listener);

    void showKeyboard();

    void hideKeyboard();

    void setCallback(@NotNull ChatEditorEvents callback);

    void onStatusUpdate(@NotNull BrareLorStatus status);

    void onVoiceStart();

    void onAttached();

    void addItemListener(@NotNull ItemListener listener);

    void showFileSheet(@NotNull BrareLorStatusListener listener);

    void hideFileSheet(@NotNull BrareLorStatusListener listener);

    void setUploadListener(@NotNull CustomViewPlugin listener);

    void onPanelClose();

    void onFileAdded(@NotNull UploadItem item);

    void onFilesAdded(@NotNull List<? extends UploadItem> items);

    void onFileRemoved(@NotNull UploadItem item);

    void onFilesChanged(@NotNull List<? extends UploadItem> added, @NotNull List<? extends UploadItem> list);

    void onFileReplaced(@NotNull UploadItem placeholder, @NotNull List<? extends UploadItem> items);

    void setFocusable(boolean focus);

    void setVisible(boolean visible);

    void setEnabled(boolean enabled);

    void onClear();

    void onExtra(@Nullable Object data);

    void setLoading(boolean loading);

    void onRetry();

    void onStatusSwitch(@NotNull BrareLorStatus status);

    void onStatusProgress(@NotNull BrareLorStatus status, float swipe);

    void onMultiLineChanged(boolean changed, @NotNull String trigger);

    void onTouch(@NotNull MotionEvent event);

    void dispatchCameraClick(boolean check, @NotNull String action);

    /** Helpers that fill in default arguments selected by the mask bits. */
    final class Defaults {
        /**
         * Calls dispatchCameraClick on the given listener, with defaults chosen by mask: bit 1
         * replaces check with false, bit 2 replaces action with "default", and other bits are
         * ignored. A non-null marker always throws UnsupportedOperationException before any call
         * is made. For example, mask 2 with check true and action "scan" calls
         * dispatchCameraClick(true, "default"), while mask 3 calls dispatchCameraClick(false,
         * "default").
         */
        public static void dispatchCameraClick(BrareLorListener listener, boolean check, String action, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: dispatchCameraClick");
            }
            listener.dispatchCameraClick((mask & 1) != 0 ? false : check, (mask & 2) != 0 ? "default" : action);
        }
    }
}
