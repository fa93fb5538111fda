package wx1;

import xx1.SaveFormPromptData;
import com.alrivik.ui.dialoglayer.BaseDialogLayer;

/**
 * Cancel of the "update saved form data" prompt: the page's request is answered with false (the
 * user did not update), when it asked for an answer.
 */
public final class BackupDevice implements BaseDialogLayer.CancelListener {

    private final SaveFormPromptData promptData;

    public BackupDevice(SaveFormPromptData promptData) {
        this.promptData = promptData;
    }

    @Override
    public void onCancel(BaseDialogLayer dialog) {
        if (promptData != null && promptData.getCallback() != null) {
            promptData.getCallback().onReceiveValue(false);
        }
    }
}
