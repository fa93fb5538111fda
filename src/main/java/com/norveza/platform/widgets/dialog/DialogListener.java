/*
 * Callback with one hook for a dialog being shown and one for it being dismissed, extending
 * BaseCallback.
 */
package com.norveza.platform.widgets.dialog;

import locator.BaseCallback;

public interface DialogListener extends BaseCallback {
    void onDialogShow();

    void onDialogDismiss();
}
