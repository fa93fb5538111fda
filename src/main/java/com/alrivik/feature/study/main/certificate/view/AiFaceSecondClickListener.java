/*
 * Handles a click by selecting the model at index 1 through AiFaceMenuView's static accessors. It
 * sets that model as current on the menu and, if a listener is attached, reports
 * onFilterSelected(1, model).
 */
package com.alrivik.feature.study.main.certificate.view;

import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.main.certificate.model.SmileModel;

import listener.SafeClickListener;

public class AiFaceSecondClickListener extends SafeClickListener {
    final AiFaceMenuView menuView;
    private static transient ISurgeon $surgeonFlag;

    AiFaceSecondClickListener(AiFaceMenuView aiFaceMenuView) {
        this.menuView = aiFaceMenuView;
    }

    @Override // listener.SafeClickListener
    protected void onSafeClick(View view) {
        // When InstrumentAPI.support reports a handler for key "1", the click goes to $surgeonFlag
        // instead and the local steps are skipped.
        if (InstrumentAPI.support($surgeonFlag, "1")) {
            $surgeonFlag.surgeon$dispatch("1", new Object[]{this, view});
            return;
        }
        SmileModel model = AiFaceMenuView.accessModelAt(this.menuView, 1);
        // If no model exists at index 1, the click is dropped and the menu's state and listener
        // stay untouched.
        if (model == null) {
            return;
        }
        this.menuView.setCurrentModel(model);
        // The listener may be null, so the menu is updated first and the callback is only an extra
        // step.
        if (AiFaceMenuView.accessListener(this.menuView) != null) {
            AiFaceMenuView.accessListener(this.menuView).onFilterSelected(1, model);
        }
    }
}
