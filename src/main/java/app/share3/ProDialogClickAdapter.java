/*
 * Listener for a ShareFileDialog's ProDialog3 clicks; only the close button acts, and every other
 * id returns false so the click stays unconsumed.
 */
package app.share3;

import com.alrivik.ui.prodialog.ProDialogClickListener;
import com.alrivik.ui.prodialog.ProDialog3;

public final class ProDialogClickAdapter implements ProDialogClickListener {
    public final ShareFileDialog dialog;

    public ProDialogClickAdapter(ShareFileDialog shareFileDialog) {
        dialog = shareFileDialog;
    }

    @Override
    public final boolean onDialogClick(ProDialog3 proDialog, int id, Object arg) {
        // the close button dismisses the dialog and consumes the click
        if (id == ProDialog3.ID_BUTTON_CLOSE) {
            dialog.dismiss();
            return true;
        }
        return false;
    }
}
