/*
 * Dialog click handler for a paper scan tab. On the yes button it resets the tab's state and then
 * restores its camera state, and other buttons do nothing. It returns false for every button.
 */
package com.alrivik.feature.study.main.duguang;

import com.alrivik.ui.prodialog.ProDialog;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialogClickListener;

public final class TabDialogClickListener implements ProDialogClickListener {
    public final BasePaperScanTabManager tab;

    public TabDialogClickListener(BasePaperScanTabManager tab) {
        this.tab = tab;
    }

    @Override // com.alrivik.ui.prodialog.ProDialogClickListener
    public final boolean onDialogClick(ProDialog3 dialog, int buttonId, Object obj) {
        BasePaperScanTabManager tab = this.tab;
        if (buttonId == ProDialog.ID_BUTTON_YES) {
            tab.resetState();
            tab.restoreCameraState();
        }
        return false;
    }
}
