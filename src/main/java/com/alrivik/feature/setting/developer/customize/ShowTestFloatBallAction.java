/*
 * Shows the audio float ball with id "ball_test_A", the id StartTestFloatBallAction starts.
 */
package com.alrivik.feature.setting.developer.customize;

import com.alrivik.feature.audio.common.floatball.AudioFloatBallManager;

import devapi.DebugAction;

public final class ShowTestFloatBallAction implements DebugAction {
    @Override
    public final void execute() {
        AudioFloatBallManager.show("ball_test_A");
    }
}
