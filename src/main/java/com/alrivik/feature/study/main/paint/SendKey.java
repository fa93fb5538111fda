package com.alrivik.feature.study.main.paint;

/**
 * Hides the guide mask of a paint-remove window some time after it was shown.
 */
class SendKey implements Runnable {

    private final NormalPaintRemoveWindow window;

    SendKey(NormalPaintRemoveWindow window) {
        this.window = window;
    }

    @Override
    public void run() {
        NormalPaintRemoveWindow.hideGuideMask(window);
    }
}
