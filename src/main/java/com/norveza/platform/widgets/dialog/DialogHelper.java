package com.norveza.platform.widgets.dialog;

import android.app.Dialog;

/**
 * Hooks for dialogs that show a custom view.
 */
public final class DialogHelper {

    private DialogHelper() {
    }

    /**
     * Told when the dialog holding the custom view is shown and dismissed. Returning true means
     * the callback handled the event itself.
     */
    public interface OnShowCallback {
        boolean onShow(Dialog dialog);

        boolean onDismiss(Dialog dialog);
    }
}
