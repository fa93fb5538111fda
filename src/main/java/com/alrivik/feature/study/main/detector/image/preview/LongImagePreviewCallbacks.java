package com.alrivik.feature.study.main.detector.image.preview;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.sign.CyleRioWindow2;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

/**
 * Window callbacks of the long-image preview: follows the window's lifecycle and closes the window
 * when the top bar's back is tapped.
 */
public class LongImagePreviewCallbacks extends CyleRioWindow2 {

    private final LongImagePreviewModel model;
    private final LongImagePreviewContext previewContext;

    public LongImagePreviewCallbacks(@NonNull WindowManager2 windowManager, LongImagePreviewModel model, LongImagePreviewContext previewContext) {
        super(windowManager);
        this.model = model;
        this.previewContext = previewContext;
        model.getBackClick().observeEvent(mPelteZaOwner, v -> mWindowManager.popWindow(true));
    }
}
