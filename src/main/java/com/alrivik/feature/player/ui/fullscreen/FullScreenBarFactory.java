/*
 * Function0 that builds a TimedBlocker whose callback hands each blocked flag it receives to
 * FullScreenManipulator.applySeekTouchBlocked for the captured manipulator. Each invoke returns a
 * new blocker tied to the same manipulator.
 */
package com.alrivik.feature.player.ui.fullscreen;

import com.alrivik.feature.player.ui.TimedBlocker;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class FullScreenBarFactory implements Function0 {

    public final FullScreenManipulator manipulator;

    public FullScreenBarFactory(FullScreenManipulator manipulator) {
        this.manipulator = manipulator;
    }

    @Override
    public final Object invoke() {
        FullScreenManipulator manipulator = this.manipulator;
        return new TimedBlocker(blocked -> {
            FullScreenManipulator.applySeekTouchBlocked(manipulator, blocked);
            return Unit.INSTANCE;
        });
    }
}
