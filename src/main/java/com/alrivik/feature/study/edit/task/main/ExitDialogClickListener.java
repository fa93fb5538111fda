package com.alrivik.feature.study.edit.task.main;

import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialogClickListener;

/**
 * Click listener of the multi-take exit dialog. Made by the tab, it forwards the click to
 * MultiTakeTab.onPromptDialogClick; made by the capture controller, the yes button abandons the
 * taken pictures (and, from doc mode, closes the session too).
 */
public final class ExitDialogClickListener implements ProDialogClickListener {
    private final MultiTakeTab tab;
    private final MultiTakePicController controller;
    private final boolean fromDocMode;

    public ExitDialogClickListener(MultiTakeTab tab) {
        this.tab = tab;
        this.controller = null;
        this.fromDocMode = false;
    }

    public ExitDialogClickListener(MultiTakePicController controller, boolean fromDocMode) {
        this.tab = null;
        this.controller = controller;
        this.fromDocMode = fromDocMode;
    }

    @Override
    public boolean onDialogClick(ProDialog3 dialog, int which, Object extra) {
        if (tab != null) {
            return MultiTakeTab.onPromptDialogClick(tab, dialog, which, extra);
        }
        if (which == ProDialog3.ID_BUTTON_YES) {
            controller.abandonMultiTake(fromDocMode);
        }
        return false;
    }
}
