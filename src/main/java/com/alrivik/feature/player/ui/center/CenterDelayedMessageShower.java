/*
 * Runnable that, when run, has the manipulator's center view show the stored message as a tips
 * toast, animated only if the stored flag is true, with null for both other arguments.
 */
package com.alrivik.feature.player.ui.center;

public final class CenterDelayedMessageShower implements Runnable {

    public final CenterViewManipulator manipulator;
    public final String message;
    public final boolean animated;

    public CenterDelayedMessageShower(CenterViewManipulator manipulator, String message, boolean animated) {
        this.manipulator = manipulator;
        this.message = message;
        this.animated = animated;
    }

    @Override
    public final void run() {
        manipulator.getCenterView().showTipsToast(message, null, animated, null);
    }
}
