/*
 * Passes each dialog click to the manager's exit-dialog handler. The dialog is passed on only when
 * it is a DialogHandle, and as null otherwise.
 */
package app.scan.edit;

import com.alrivik.feature.study.main.book.ScanBookTabManager;
import com.alrivik.ui.prodialog.DialogHandle;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialogClickListener;

public final class BookDialogClickListener implements ProDialogClickListener {
    /**
     * Fixed at construction; every click is handed to this manager.
     */
    public final ScanBookTabManager manager;

    public BookDialogClickListener(ScanBookTabManager manager) {
        this.manager = manager;
    }

    @Override 
    public final boolean onDialogClick(ProDialog3 proDialog3, int i, Object obj) {
        // Every click goes to handleExitDialogClick, and the listener always returns false whatever the
        // manager does.
        ScanBookTabManager.handleExitDialogClick(this.manager,
                proDialog3 instanceof DialogHandle ? (DialogHandle) proDialog3 : null, i, obj);
        return false;
    }
}
