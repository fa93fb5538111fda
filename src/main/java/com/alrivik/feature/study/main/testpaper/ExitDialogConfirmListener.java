/*
 * Adapts a ProDialog3 click callback to PaperFlowController.onExitDialogConfirm, passing the bound
 * controller and every argument through unchanged.
 */
package com.alrivik.feature.study.main.testpaper;

import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialogClickListener;

public final class ExitDialogConfirmListener implements ProDialogClickListener {
    public final PaperFlowController controller;

    public ExitDialogConfirmListener(PaperFlowController paperFlowController) {
        this.controller = paperFlowController;
    }

    @Override // com.alrivik.ui.prodialog.ProDialogClickListener
    public final boolean onDialogClick(ProDialog3 proDialog3, int i, Object obj) {
        PaperFlowController.onExitDialogConfirm(this.controller, proDialog3, i, obj);
        // The result is fixed at false, so the controller's handling never changes what the dialog
        // receives.
        return false;
    }
}
