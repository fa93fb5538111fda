/*
 * Adapts a ProDialog3 click callback to the static PaperFlowController.onExitDialogClick, passing
 * the bound controller, dialog, int and object through unchanged.
 */
package com.alrivik.feature.study.main.testpaper;

import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialogClickListener;

public final class ExitDialogClickListener implements ProDialogClickListener {
    public final PaperFlowController controller;

    public ExitDialogClickListener(PaperFlowController paperFlowController) {
        this.controller = paperFlowController;
    }

    @Override // com.alrivik.ui.prodialog.ProDialogClickListener
    public final boolean onDialogClick(ProDialog3 proDialog3, int i, Object obj) {
        PaperFlowController.onExitDialogClick(this.controller, proDialog3, i, obj);
        // Always returns false after delegating, whatever the controller did.
        return false;
    }
}
