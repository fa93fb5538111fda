/*
 * Runnable that, when run, sends the stored message to the manipulator's center view as a tips
 * toast, animated per the stored flag, with null for the other two arguments.
 */
package com.alrivik.feature.player.ui.center;

public final class CenterTipShower implements Runnable {

    public final CenterViewManipulator manipulator;
    public final String message;
    public final boolean animated;

    public CenterTipShower(CenterViewManipulator manipulator, String message, boolean animated) {
        this.manipulator = manipulator;
        this.message = message;
        this.animated = animated;
    }

    @Override
    public final void run() {
        manipulator.getCenterView().showTipsToast(message, null, animated, null);
    }
}
