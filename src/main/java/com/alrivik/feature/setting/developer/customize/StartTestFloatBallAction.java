/*
 * Starts an audio float ball with id "ball_test_A" in STYLE_ONE; the show and hide test actions
 * address it by that same id.
 */
package com.alrivik.feature.setting.developer.customize;

import com.alrivik.feature.audio.common.floatball.AudioFloatBallConfig;
import com.alrivik.feature.audio.common.floatball.AudioFloatBallManager;
import com.alrivik.feature.audio.common.floatball.BallStyle;

import devapi.DebugAction;

public final class StartTestFloatBallAction implements DebugAction {
    @Override
    public final void execute() {
        AudioFloatBallManager.start(new AudioFloatBallConfig("ball_test_A", BallStyle.STYLE_ONE));
    }
}
