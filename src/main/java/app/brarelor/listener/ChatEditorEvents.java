package app.brarelor.listener;

import android.view.MotionEvent;

import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.entity.UploadItem;

import java.util.List;

/**
 * What the input bar's editor tells the components that registered with
 * {@link AiChatInputBar#setCallback}: its files changed, or where its input comes from changed.
 */
public interface ChatEditorEvents {

    /** curItems is the whole list of files now; changeItems are those that changed. */
    void onItemsChanged(List<? extends UploadItem> changeItems, List<? extends UploadItem> curItems);

    void onSourceChanged(boolean changed, String from);

    /** A touch on the voice bar, for the component that draws it. */
    default void onVoiceBarTouch(MotionEvent event) {
    }
}
