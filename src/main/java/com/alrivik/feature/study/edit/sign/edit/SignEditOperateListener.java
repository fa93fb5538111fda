/*
 * Turns sign events from the edit view into statistics reports for the window's sign context and
 * view model. A copy or a change only reports. A deletion also posts the removed CropRect on the
 * view model's dialog list event, so observers of that list learn which sign was deleted. Each
 * callback first offers itself to the surgeon hook under its own id and returns if the hook takes
 * it. onTouchFinished does nothing beyond that check.
 */
package com.alrivik.feature.study.edit.sign.edit;

import androidx.annotation.NonNull;

import app.signedit.handlers.CropRect;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.edit.sign.SignStatReporter;

public class SignEditOperateListener implements SignEditOperateView.SignListener {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Read on every callback, so the window's signContext and signViewModel must be set before any
     * sign event arrives.
     */
    final SignEditWindow window;
    SignEditOperateListener(SignEditWindow window) {
        this.window = window;
    }
    @Override
    public void onSignCopied(@NonNull CropRect sourceSign) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, sourceSign});
            return;
        }
        SignStatReporter.reportSignCopy(window.signContext, window.signViewModel);
    }

    @Override
    public void onSignDeleted(CropRect sourceSign) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, sourceSign});
            return;
        }
        SignStatReporter.reportSignDelete(window.signContext, window.signViewModel);
        // Posted after the delete report, with the same CropRect the view passed in.
        window.signViewModel.getDialogList().postEvent(sourceSign);
    }

    @Override
    public void onSignChanged() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this});
            return;
        }
        SignStatReporter.reportSignEdit(window.signContext, window.signViewModel);
    }

    @Override
    public void onTouchFinished() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this});
        }
    }
}
