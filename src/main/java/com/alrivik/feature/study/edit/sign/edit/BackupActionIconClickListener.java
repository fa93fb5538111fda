package com.alrivik.feature.study.edit.sign.edit;

import android.content.res.Configuration;
import android.view.View;

import app.signedit.handlers.CropRect;

/**
 * Applies a handwritten signature that came back while the device was in landscape: the rect is
 * added once the edit window has laid out again, so it is placed on the window's new size.
 */
class BackupActionIconClickListener implements View.OnLayoutChangeListener {
    final SignEditPresenter presenter;
    final Configuration config;
    final CropRect cropRect;

    BackupActionIconClickListener(SignEditPresenter presenter, Configuration config, CropRect cropRect) {
        this.presenter = presenter;
        this.config = config;
        this.cropRect = cropRect;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Runs once: the listener removes itself before the rect is applied.
        v.removeOnLayoutChangeListener(this);
        SignEditPresenter.accessApplyHandwritten(presenter, cropRect);
    }
}
