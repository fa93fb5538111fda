/*
 * Passes each click on a ProDialog3 to TransResultPresenter.onExitDialogClick, along with the
 * presenter and the flag fixed at construction.
 */
package app.translation;

import com.alrivik.feature.study.main.translation.TransResultPresenter;
import com.alrivik.ui.prodialog.ProDialogClickListener;
import com.alrivik.ui.prodialog.ProDialog3;

public final class TransResultDialogListener implements ProDialogClickListener {
    public final TransResultPresenter presenter;
    public final boolean resultFlag;

    public TransResultDialogListener(TransResultPresenter presenter, boolean resultFlag) {
        this.presenter = presenter;
        this.resultFlag = resultFlag;
    }

    @Override
    public final boolean onDialogClick(ProDialog3 dialog, int which, Object userData) {
        TransResultPresenter.onExitDialogClick(presenter, resultFlag, dialog, which, userData);
        // Returns false for every button.
        return false;
    }
}
