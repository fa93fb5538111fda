package com.alrivik.feature.study.imageocr.popmenu;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

/**
 * The manager's main-thread handler: message 0, posted when the menu was dismissed, takes the
 * popup layer off its parent.
 */
final class AccountExitAction implements Handler.Callback {
    private final OCRPopLayerManager manager;

    AccountExitAction(OCRPopLayerManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        if (msg.what == 0) {
            OCRPopLayerManager.doRemoveLayer(manager);
            return true;
        }
        return false;
    }
}
