/*
 * Click handler that closes the all-tools dialog with dismiss(false) through SafeClickListener's
 * onSafeClick hook; when the surgeon hook supports index "1" it takes the click instead.
 */
package com.alrivik.feature.study.edit.view;

import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import listener.SafeClickListener;

public final class DismissClickListener extends SafeClickListener {
    private static transient ISurgeon $surgeonFlag;

    /**
     * Dialog closed by this listener, fixed at construction.
     */
    final SKPaperAllToolsDialog dialog;

    DismissClickListener(SKPaperAllToolsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    protected void onSafeClick(View v) {
        ISurgeon $change = DismissClickListener.$surgeonFlag;
        if (InstrumentAPI.support($change, "1")) {
            $change.surgeon$dispatch("1", new Object[]{this, v});
        } else {
            this.dialog.dismiss(false);
        }
    }
}
