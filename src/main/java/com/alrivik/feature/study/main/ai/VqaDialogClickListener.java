/*
 * Forwards every dialog click to VQAMultiTakePicProcess.onAbandonDialogClick, together with the
 * flag fixed at construction. onDialogClick always returns false.
 */
package com.alrivik.feature.study.main.ai;

import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialogClickListener;

public final class VqaDialogClickListener implements ProDialogClickListener {
    public final VQAMultiTakePicProcess process;
    public final boolean flag;

    public VqaDialogClickListener(VQAMultiTakePicProcess process, boolean flag) {
        this.process = process;
        this.flag = flag;
    }

    @Override
    public final boolean onDialogClick(ProDialog3 proDialog, int i, Object obj) {
        VQAMultiTakePicProcess.onAbandonDialogClick(this.process, this.flag, proDialog, i, obj);
        return false;
    }
}
