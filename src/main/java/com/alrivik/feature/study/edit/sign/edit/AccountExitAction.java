package com.alrivik.feature.study.edit.sign.edit;

import androidx.annotation.NonNull;

import app.signedit.handlers.CropRect;

import com.alrivik.feature.study.edit.sign.SignStatReporter;

/**
 * Sign listener of the titled sign window: reports the edit gestures of the operate view, as
 * SignEditOperateListener does for the plain window, and asks to confirm a delete.
 */
public class AccountExitAction implements SignEditOperateView.SignListener {
    final SignEditWindowB window;

    AccountExitAction(SignEditWindowB window) {
        this.window = window;
    }

    @Override
    public void onSignCopied(@NonNull CropRect sourceSign) {
        SignStatReporter.reportSignCopy(window.getNameContext(), window.getSignViewModel());
    }

    @Override
    public void onSignDeleted(CropRect sourceSign) {
        SignStatReporter.reportSignDelete(window.getNameContext(), window.getSignViewModel());
        window.getSignViewModel().getDialogList().postEvent(sourceSign);
    }

    @Override
    public void onSignChanged() {
        SignStatReporter.reportSignEdit(window.getNameContext(), window.getSignViewModel());
    }

    @Override
    public void onTouchFinished() {
    }
}
