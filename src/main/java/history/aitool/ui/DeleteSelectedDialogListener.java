/*
 * Connects the bulk delete confirmation to the presenter. It keeps the clearAll flag from
 * showDeleteConfirmDialog and forwards it with each click to
 * AiToolPresenter.onDeleteSelectedConfirmed.
 */
package history.aitool.ui;

import com.alrivik.ui.prodialog.DialogClickHandler;
import com.alrivik.ui.prodialog.DialogCommandTarget;

public final class DeleteSelectedDialogListener implements DialogClickHandler {
    public final AiToolPresenter owner;
    public final boolean clearAll;

    public DeleteSelectedDialogListener(AiToolPresenter owner, boolean clearAll) {
        this.owner = owner;
        this.clearAll = clearAll;
    }

    @Override
    public final boolean onDialogClick(DialogCommandTarget sender, int which, Object extra) {
        AiToolPresenter.onDeleteSelectedConfirmed(this.owner, this.clearAll, sender, which, extra);
        // Returns false whatever the presenter's handler returned.
        return false;
    }
}
