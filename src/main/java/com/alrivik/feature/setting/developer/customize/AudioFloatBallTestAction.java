/*
 * Implements a developer action that puts up a test audio float ball. Each execute first
 * initialises AudioFloatBallManager with the Context and WindowManager2 given to the constructor,
 * then starts a ball with the id "ball_test_A" in STYLE_ONE. Init runs on every tap and always
 * before start.
 */
package com.alrivik.feature.setting.developer.customize;

import android.content.Context;

import com.alrivik.feature.audio.common.floatball.AudioFloatBallConfig;
import com.alrivik.feature.audio.common.floatball.AudioFloatBallManager;
import com.alrivik.feature.audio.common.floatball.BallStyle;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

import devvalue.DebugAction;

public final class AudioFloatBallTestAction implements DebugAction {
    public final Context context;
    public final WindowManager2 windowManager;

    public AudioFloatBallTestAction(Context context, WindowManager2 windowManager) {
        this.context = context;
        this.windowManager = windowManager;
    }

    @Override
    public final void execute() {
        AudioFloatBallManager.init(this.context, this.windowManager);
        AudioFloatBallManager.start(new AudioFloatBallConfig("ball_test_A", BallStyle.STYLE_ONE));
    }
}
