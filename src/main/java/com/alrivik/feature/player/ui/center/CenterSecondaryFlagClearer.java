/*
 * Runnable that, when run, sets the manipulator's pendingRefresh flag to false and does nothing
 * more.
 */
package com.alrivik.feature.player.ui.center;

public final class CenterSecondaryFlagClearer implements Runnable {

    public final CenterViewManipulator manipulator;

    public CenterSecondaryFlagClearer(CenterViewManipulator manipulator) {
        this.manipulator = manipulator;
    }

    @Override
    public final void run() {
        manipulator.pendingRefresh = false;
    }
}
