/*
 * Hands every click on a ProDialog3 to ShareFileLoadingDialog.onButtonClick, along with the
 * loading dialog this handler was built for, and returns that method's result, which is always
 * true.
 */
package app.share3;

import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialogClickListener;

public final class DialogClickHandler implements ProDialogClickListener {
    public final ShareFileLoadingDialog dialog;

    public DialogClickHandler(ShareFileLoadingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final boolean onDialogClick(ProDialog3 proDialog, int i, Object obj) {
        return ShareFileLoadingDialog.onButtonClick(dialog, proDialog, i, obj);
    }
}
