/*
 * Answers a dialog's cancel with false, and only when both the prompt data given at construction
 * and its callback are present; otherwise the cancel is ignored.
 */
package wx1;

import com.alrivik.ui.dialoglayer.BaseDialogLayer;

import xx1.SaveFormPromptData;

/** Cancelling the login save dialog answers the page's callback with false. */
public final class AttachmentComponent implements BaseDialogLayer.CancelListener {

    private final SaveFormPromptData promptData;

    public AttachmentComponent(SaveFormPromptData promptData) {
        this.promptData = promptData;
    }

    @Override
    public void onCancel(BaseDialogLayer dialog) {
        if (promptData != null && promptData.getCallback() != null) {
            promptData.getCallback().onReceiveValue(false);
        }
    }
}
