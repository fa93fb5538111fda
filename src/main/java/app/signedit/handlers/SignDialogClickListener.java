/*
 * Bridges dialog button clicks to the presenter given at construction by calling
 * SignEditPresenter.onDialogButtonClicked with the dialog, button index and payload.
 */
package app.signedit.handlers;

import com.alrivik.feature.study.edit.sign.edit.SignEditPresenter;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialogClickListener;

public final class SignDialogClickListener implements ProDialogClickListener {
    public final SignEditPresenter presenter;

    public SignDialogClickListener(SignEditPresenter signEditPresenter) {
        this.presenter = signEditPresenter;
    }

    @Override // com.alrivik.ui.prodialog.ProDialogClickListener
    public final boolean onDialogClick(ProDialog3 proDialog3, int i, Object obj) {
        SignEditPresenter.onDialogButtonClicked(this.presenter, proDialog3, i, obj);
        // Returns false after every click, whatever the presenter did.
        return false;
    }
}
