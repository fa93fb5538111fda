/*
 * Dialog dismiss listener that stores a VQAMultiTakePicProcess but never reads it.
 */
package com.alrivik.feature.study.main.ai;

import android.content.DialogInterface;

public final class VqaProcessDismissListener implements DialogInterface.OnDismissListener {
    public final VQAMultiTakePicProcess process;

    public VqaProcessDismissListener(VQAMultiTakePicProcess vQAMultiTakePicProcess) {
        this.process = vQAMultiTakePicProcess;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        // Dismissing the dialog needs no further handling.
    }
}
