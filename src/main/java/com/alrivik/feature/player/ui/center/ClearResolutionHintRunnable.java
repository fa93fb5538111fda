/*
 * Runnable that sets the manipulator's resolutionHintShowing flag to false when run, undoing what
 * ResolutionHintRunnable sets.
 */
package com.alrivik.feature.player.ui.center;

public final class ClearResolutionHintRunnable implements Runnable {
    public final CenterViewManipulator manipulator;

    public ClearResolutionHintRunnable(CenterViewManipulator centerViewManipulator) {
        this.manipulator = centerViewManipulator;
    }

    @Override
    public final void run() {
        manipulator.resolutionHintShowing = false;
    }
}
