/*
 * Runnable that hands the stored message and animation flag to the center view's showTipsToast
 * when run, passing null for the remaining two arguments.
 */
package com.alrivik.feature.player.ui.center;

public final class CenterMessageShower implements Runnable {

    public final CenterViewManipulator manipulator;
    public final String message;
    public final boolean animated;

    public CenterMessageShower(CenterViewManipulator manipulator, String message, boolean animated) {
        this.manipulator = manipulator;
        this.message = message;
        this.animated = animated;
    }

    @Override
    public final void run() {
        manipulator.getCenterView().showTipsToast(message, null, animated, null);
    }
}
