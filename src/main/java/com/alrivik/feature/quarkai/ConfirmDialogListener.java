/*
 * Handles a click on a confirm dialog. The yes button records authorization through
 * QuarkAiAuthorizeHelper, reports true to the stored callback and schedules the dialog's dismissal
 * on ThreadManager. Any other button reports false and leaves the dialog as it is.
 */
package com.alrivik.feature.quarkai;

import android.webkit.ValueCallback;

import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialogClickListener;
import com.ucweb.common.util.thread.ThreadManager;

public final class ConfirmDialogListener implements ProDialogClickListener {

    public final ValueCallback callback;

    public ConfirmDialogListener(ValueCallback callback) {
        this.callback = callback;
    }

    @Override
    public final boolean onDialogClick(ProDialog3 proDialog, int which, Object obj) {
        int positiveId = ProDialog3.ID_BUTTON_YES;
        ValueCallback valueCallback = this.callback;
        // Only the yes button counts as consent. The callback may be null, so each report to it is
        // guarded.
        if (which == positiveId) {
            QuarkAiAuthorizeHelper.setAuthorized();
            if (valueCallback != null) {
                valueCallback.onReceiveValue(Boolean.TRUE);
            }
            ThreadManager.execute(new DismissDialogTask(proDialog));
            return false;
        }
        if (valueCallback != null) {
            valueCallback.onReceiveValue(Boolean.FALSE);
        }
        return false;
    }
}
