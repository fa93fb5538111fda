package com.alrivik.feature.study.edit;

import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialogClickListener;

/**
 * Forwards every click, whatever the button, to CyleRioWindowManager.onExitDialogClick along
 * with the stored window manager and flag. It always returns false.
 */
public final class CyleRioDialogClickListener implements ProDialogClickListener {
    public final boolean flag;
    public final CyleRioWindowManager windowManager;

    public CyleRioDialogClickListener(CyleRioWindowManager cyleRioWindowManager, boolean flag) {
        this.windowManager = cyleRioWindowManager;
        this.flag = flag;
    }

    @Override
    public final boolean onDialogClick(ProDialog3 proDialog3, int i, Object obj) {
        CyleRioWindowManager.onExitDialogClick(this.windowManager, this.flag, proDialog3, i, obj);
        return false;
    }
}
