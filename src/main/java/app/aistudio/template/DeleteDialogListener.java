/*
 * Forwards a click on the delete-confirm dialog to TemplateDetailPresenter.handleDialogClick. It
 * passes along the presenter, the card and the result callback that were captured when
 * showDeleteConfirm built the dialog, and returns whatever that static handler returns.
 */
package app.aistudio.template;

import android.webkit.ValueCallback;

import app.cards.CardItem;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialogClickListener;

public final class DeleteDialogListener implements ProDialogClickListener {
    public final TemplateDetailPresenter presenter;
    public final CardItem item;
    public final ValueCallback callback;

    public DeleteDialogListener(TemplateDetailPresenter presenter, CardItem item,
            ValueCallback callback) {
        this.presenter = presenter;
        this.item = item;
        this.callback = callback;
    }

    @Override
    public boolean onDialogClick(ProDialog3 dialog, int button, Object data) {
        return TemplateDetailPresenter.handleDialogClick(presenter, item, callback, dialog, button, data);
    }
}
