/*
 * Dialog click listener that runs its Runnable only when the clicked id equals
 * ProDialog3.CONFIRM_BUTTON_ID; it returns false for every click, confirm or not.
 */
package app.dialog;

import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialogClickListener;

public final class DialogConfirmListener implements ProDialogClickListener {
    public final Runnable onConfirm;

    public DialogConfirmListener(Runnable runnable) {
        this.onConfirm = runnable;
    }

    @Override // com.alrivik.ui.prodialog.ProDialogClickListener
    public final boolean onDialogClick(ProDialog3 proDialog3, int i, Object obj) {
        if (i == ProDialog3.CONFIRM_BUTTON_ID) {
            this.onConfirm.run();
            return false;
        }
        return false;
    }
}
