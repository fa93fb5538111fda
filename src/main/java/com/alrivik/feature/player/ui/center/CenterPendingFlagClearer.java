/*
 * Runnable that, when run, sets the manipulator's svipHintShowing flag to false and touches no
 * other state.
 */
package com.alrivik.feature.player.ui.center;

public final class CenterPendingFlagClearer implements Runnable {

    public final CenterViewManipulator manipulator;

    public CenterPendingFlagClearer(CenterViewManipulator manipulator) {
        this.manipulator = manipulator;
    }

    @Override
    public final void run() {
        manipulator.svipHintShowing = false;
    }
}
