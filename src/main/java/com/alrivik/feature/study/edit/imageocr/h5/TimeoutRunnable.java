package com.alrivik.feature.study.edit.imageocr.h5;

import com.alrivik.feature.study.edit.PaperWebLoadingFlow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

/**
 * Run when the image OCR web page has not finished loading in time: a flow that has not ended yet
 * ends in error, so the loading popup shows its error state.
 */
public class TimeoutRunnable implements Runnable {
    private final PaperWebLoadingFlow flow;

    /** The window manager of the edit window that opened the page; the popup itself needs no more. */
    public TimeoutRunnable(PaperWebLoadingFlow flow, WindowManager2 windowManager) {
        this.flow = flow;
    }

    @Override
    public void run() {
        if (!flow.getState().isTerminate()) {
            flow.onError();
        }
    }
}
