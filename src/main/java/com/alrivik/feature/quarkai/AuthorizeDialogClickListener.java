/*
 * Handles the two buttons of the authorization dialog. Agree starts an AppBarOffsetListener on a
 * worker thread, closes the dialog and posts a WelleVex2WidgetManager to the UI thread after 100
 * ms. Refuse closes the dialog and posts a BackupDevice to the UI thread with no delay. Both tasks
 * get the same result callback, and any other button id is only logged.
 */
package com.alrivik.feature.quarkai;

import android.webkit.ValueCallback;

import com.uc.sdk.ulog.ULog;
import com.alrivik.ui.prodialog.ProDialog2;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialogClickListener;
import com.ucweb.common.util.thread.ThreadManager;

public final class AuthorizeDialogClickListener implements ProDialogClickListener {
    public final ProDialog2 dialog;
    public final ValueCallback resultCallback;

    public AuthorizeDialogClickListener(ProDialog2 dialog, ValueCallback resultCallback) {
        this.dialog = dialog;
        this.resultCallback = resultCallback;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final boolean onDialogClick(ProDialog3 proDialog, int which, Object param) {
        ULog.d("AiAuthorizeNew", "Dialog button clicked: " + which);

        if (which == ProDialog3.ID_BUTTON_YES) {
            ULog.i("AiAuthorizeNew", "用户点击【同意并继续】");
            ThreadManager.execute(new AppBarOffsetListener());
            // Guarded by isShowing so a dialog already closed some other way is not dismissed
            // again.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            ThreadManager.postDelayed(ThreadManager.THREAD_UI, new WelleVex2WidgetManager(resultCallback), 100L);
        } else if (which == ProDialog3.ID_BUTTON_NO) {
            ULog.i("AiAuthorizeNew", "用户点击【不同意并退出】");
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            ThreadManager.postDelayed(ThreadManager.THREAD_UI, new BackupDevice(resultCallback), 0L);
        }
        // Returns true for every button id, including ids that trigger nothing.
        return true;
    }
}
