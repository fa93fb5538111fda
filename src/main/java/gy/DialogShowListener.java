package gy;

import dialog.BaseDialog;

/**
 * A service told whenever one of the audio module's dialogs is shown, reached through the
 * service locator.
 */
public interface DialogShowListener {

    void onDialogShow(BaseDialog dialog);
}
