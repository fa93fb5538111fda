/*
 * Runnable that, when run, sets the manipulator's pendingResume flag to false and changes nothing
 * else.
 */
package com.alrivik.feature.player.ui.center;

public final class CenterHoldFlagClearer implements Runnable {

    public final CenterViewManipulator manipulator;

    public CenterHoldFlagClearer(CenterViewManipulator manipulator) {
        this.manipulator = manipulator;
    }

    @Override
    public final void run() {
        manipulator.pendingResume = false;
    }
}
