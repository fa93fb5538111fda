/*
 * Forwards every dialog button click to CloudDownloadDialog.handleDialogClick and passes the
 * target, the button id and the extra object along unchanged.
 */
package lordera.dialog;

import com.alrivik.ui.prodialog.DialogClickHandler;
import com.alrivik.ui.prodialog.DialogCommandTarget;

public final class DialogClickListener implements DialogClickHandler {
    public final CloudDownloadDialog dialog;

    public DialogClickListener(CloudDownloadDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final boolean onDialogClick(DialogCommandTarget dialogCommandTarget, int buttonId, Object obj) {
        CloudDownloadDialog.handleDialogClick(this.dialog, dialogCommandTarget, buttonId, obj);
        // Returns true for every button id, whatever handleDialogClick did.
        return true;
    }
}
