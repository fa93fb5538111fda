/*
 * Connects the single-item delete confirmation to the presenter. It keeps the item chosen from the
 * context menu and, on any dialog click, forwards that item with the click to
 * AiToolPresenter.onDeleteItemConfirmed.
 */
package history.aitool.ui;

import com.alrivik.feature.bookmarkhis.history.aitool.AiHistoryViewData;
import com.alrivik.ui.prodialog.DialogClickHandler;
import com.alrivik.ui.prodialog.DialogCommandTarget;

public final class DeleteItemDialogListener implements DialogClickHandler {
    public final AiToolPresenter owner;
    public final AiHistoryViewData data;

    public DeleteItemDialogListener(AiToolPresenter owner, AiHistoryViewData data) {
        this.owner = owner;
        this.data = data;
    }

    @Override
    public final boolean onDialogClick(DialogCommandTarget sender, int which, Object extra) {
        AiToolPresenter.onDeleteItemConfirmed(this.owner, this.data, sender, which, extra);
        // Returns false whatever the presenter's handler returned.
        return false;
    }
}
