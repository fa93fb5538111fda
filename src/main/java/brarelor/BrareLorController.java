/*
 * Contract for an editor component that manages a list of UploadItem attachments and a
 * BrareLorStatus, optionally with a progress value. It also holds read-only, uploading, sending,
 * input and search flags. Listeners attach for visibility, item changes, item events, speech and
 * the toolbar, and keyed values are stored with putExtra and putText. The shown code declares no
 * order of calls.
 */
package brarelor;

import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.entity.UploadItem;
import com.alrivik.brarelor.BrareLorStatus;

import editorstatus.EditorStatusListener;

import editorcore.EditorComponent;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface BrareLorController extends EditorComponent {

    void setConfig(@NotNull UploadCallback callback);

    void addVisibilityListener(@NotNull BrareLorVisibilityListener listener);

    void setReadOnly(boolean isReadOnly);

    void onStatusChanged(@NotNull BrareLorStatus status);

    void setUploadListener(@NotNull ItemsChangedListener itemsChanged);

    void addAttachment(@NotNull UploadItem item);

    /**
     * Takes a whole list at once, unlike addAttachment, which adds one item.
     */
    void addAttachments(@NotNull List<? extends UploadItem> attachments);

    /**
     * Receives both the old and the new lists, so an implementation can compare them.
     */
    void updateAttachments(@NotNull List<? extends UploadItem> oldItems, @NotNull List<? extends UploadItem> newItems);

    void setUploading(boolean uploading);

    /**
     * One existing item is swapped for a list, which may hold several items.
     */
    void replaceAttachment(@NotNull UploadItem oldItem, @NotNull List<? extends UploadItem> newItems);

    void clearAttachments();

    void removeAttachment(@NotNull UploadItem attachment);

    void submit();

    void setKeyboardHandler(@NotNull EditorApplyHook applyHook);

    void setToolbar(@NotNull EditorStatusListener listener);

    void reset();

    void setStatus(@NotNull BrareLorStatus status);

    /**
     * Pairs a status with a float progress, whereas setStatus takes the status alone.
     */
    void setStatusProgress(@NotNull BrareLorStatus status, float progress);

    void setSending(boolean isSending);

    void setInputEnabled(boolean inputEnabled);

    void setSearchEnabled(boolean searchEnabled);

    void notifyStatus(@NotNull BrareLorStatus status);

    void setEventListener(@NotNull UploadItemListener listener);

    void setSpeechListener(@NotNull ModelListener listener);

    /**
     * Unlike putText, the value here may be null and need not be a string.
     */
    void putExtra(@NotNull String key, @Nullable Object value);

    void putText(@NotNull String key, @NotNull String value);
}
