/*
 * Runnable that sets the manipulator's aspectRatioHintShowing flag back to false when run.
 */
package com.alrivik.feature.player.ui.center;

public final class ClearAspectRatioHintRunnable implements Runnable {
    public final CenterViewManipulator manipulator;

    public ClearAspectRatioHintRunnable(CenterViewManipulator centerViewManipulator) {
        this.manipulator = centerViewManipulator;
    }

    @Override
    public final void run() {
        manipulator.aspectRatioHintShowing = false;
    }
}
