package wx1;

import com.alrivik.feature.saveform.prompt.SaveFormDataPromptDialog;

import xx1.SaveFormPromptData;

/**
 * The "never save" choice of the save-form prompt: it carries the prompt's handler and form data,
 * which the dialog reads to have the handler run a NeverSaveAction for that form.
 */
public final class ClickThrottle implements SaveFormDataPromptDialog.OnNeverSaveFormClickListener {

    public final BaseSaveFormPromptHandler handler;
    public final SaveFormPromptData data;

    public ClickThrottle(BaseSaveFormPromptHandler handler, SaveFormPromptData data) {
        this.handler = handler;
        this.data = data;
    }
}
