package com.alrivik.feature.setting.developer.customize;

import com.alrivik.feature.audio.common.floatball.AudioFloatBallConfig;
import com.alrivik.feature.audio.common.floatball.AudioFloatBallManager;
import com.alrivik.feature.audio.common.floatball.BallStyle;

import devapi.DebugAction;

/**
 * Debug action that starts source B's float ball in style two, taking the ball over from source A.
 */
public final class SourceBStartAction implements DebugAction {
    @Override
    public final void execute() {
        AudioFloatBallManager.start(new AudioFloatBallConfig("ball_test_B", BallStyle.STYLE_TWO));
    }
}
