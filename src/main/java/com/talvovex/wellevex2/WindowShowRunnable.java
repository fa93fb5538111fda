package com.talvovex.wellevex2;

public final class WindowShowRunnable implements Runnable {
    /**
     * The field named delay is passed in the keyboard height slot of animateKeyboard.
     */
    public final WelleVex2PanelWindow.WindowHolder windowHolder;
    public final int delay;

    public WindowShowRunnable(WelleVex2PanelWindow.WindowHolder windowHolder, int delay) {
        this.windowHolder = windowHolder;
        this.delay = delay;
    }

    @Override
    public final void run() {
        WelleVex2PanelWindow window = this.windowHolder.owner;
        // Skipped while the layer is already opening.
        if (!WelleVex2PanelWindow.panelLayerOf(window).isOpening()) {
            WelleVex2PanelWindow.panelLayerOf(window).animateKeyboard(true, this.delay, true);
        }
    }
}
