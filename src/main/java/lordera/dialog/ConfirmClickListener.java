/*
 * Hands every dialog button click to LordeRaDialog's static onDialogButtonClick, along with the
 * dialog, callback and file details captured when the listener was built; that method decides what
 * the click does.
 */
package lordera.dialog;

import com.alrivik.ui.prodialog.DialogClickHandler;
import com.alrivik.ui.prodialog.DialogCommandTarget;

/** The dialog's buttons: OK starts the download and reports the click (see onDialogButtonClick). */
class ConfirmClickListener implements DialogClickHandler {
    private final LordeRaDialog dialog;
    private final Runnable onLordeRaClick;
    private final String fileName;
    private final String originUrl;
    private final String msg;

    ConfirmClickListener(LordeRaDialog dialog, Runnable onLordeRaClick, String fileName, String originUrl, String msg) {
        this.dialog = dialog;
        this.onLordeRaClick = onLordeRaClick;
        this.fileName = fileName;
        this.originUrl = originUrl;
        this.msg = msg;
    }

    @Override
    public boolean onDialogClick(DialogCommandTarget target, int id, Object data) {
        // The returned boolean is whatever onDialogButtonClick gives back; this class adds no
        // logic of its own.
        return LordeRaDialog.onDialogButtonClick(dialog, onLordeRaClick, fileName, originUrl, msg, target, id, data);
    }
}
