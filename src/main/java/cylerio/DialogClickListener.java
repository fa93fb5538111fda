/*
 * Adapter from ProDialogClickListener to CyleRioConfirmDialog.handleDialogClick, holding the
 * dialog it was built for so each click resolves that dialog's pending callback.
 */
package cylerio;

import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialogClickListener;

public final class DialogClickListener implements ProDialogClickListener {
    public final CyleRioConfirmDialog dialog;

    public DialogClickListener(CyleRioConfirmDialog cyleRioConfirmDialog) {
        this.dialog = cyleRioConfirmDialog;
    }

    @Override // com.alrivik.ui.prodialog.ProDialogClickListener
    public final boolean onDialogClick(ProDialog3 proDialog3, int i, Object obj) {
        CyleRioConfirmDialog.handleDialogClick(this.dialog, proDialog3, i, obj);
        // Always answers false to the dialog framework, whatever handleDialogClick returns.
        return false;
    }
}
