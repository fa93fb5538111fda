/*
 * Passes every button click of a ProDialog3 to the static LordeRaDialog.onButtonClick, with the
 * held dialog as the first argument. It returns true whatever that call does.
 */
package lordera.dialog;

import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialogClickListener;

/**
 * Button click callback. Forwards to {@link LordeRaDialog#onButtonClick}.
 */
public final class DialogButtonListener implements ProDialogClickListener {

    public final LordeRaDialog dialog;

    public DialogButtonListener(LordeRaDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final boolean onDialogClick(ProDialog3 prodlg, int prodlgBtnId, Object extra) {
        LordeRaDialog.onButtonClick(dialog, prodlg, prodlgBtnId, extra);
        return true;
    }
}
