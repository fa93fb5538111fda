/*
 * Hides the audio float ball with id "ball_test_A", the same id StartTestFloatBallAction starts.
 */
package com.alrivik.feature.setting.developer.customize;

import com.alrivik.feature.audio.common.floatball.AudioFloatBallManager;

import devapi.DebugAction;

public final class HideTestFloatBallAction implements DebugAction {
    @Override
    public final void execute() {
        AudioFloatBallManager.hide("ball_test_A");
    }
}
