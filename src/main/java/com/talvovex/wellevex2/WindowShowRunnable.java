/*
 * Task that, unless the window's panel layer is already opening, reports the keyboard as shown. It
 * passes its delay field as the height and the third argument as true.
 */
package com.talvovex.wellevex2;

public final class WindowShowRunnable implements Runnable {
    public final WelleVex2PanelWindow window;
    public final int delay;

    public WindowShowRunnable(WelleVex2PanelWindow window, int delay) {
        this.window = window;
        this.delay = delay;
    }

    @Override
    public final void run() {
        WelleVex2PanelWindow window = this.window;
        if (!window.getPanelLayer().isOpening()) {
            window.getPanelLayer().onSoftKeyboardStateChange(true, this.delay, true);
        }
    }
}
