/*
 * Runs repeatedly to animate a test float ball. Each run advances a shared progress step by 5,
 * sends a PLAYING state with progress of step/100 to the ball with this id, and posts itself again
 * 500 ms later on the helper's main handler.
 */
package com.alrivik.feature.setting.developer.customize;

import com.alrivik.feature.audio.common.floatball.AudioFloatBallManager;
import com.alrivik.feature.audio.common.floatball.AudioFloatBallState;
import com.alrivik.feature.audio.common.floatball.PlayState;

class AudioFloatBallTestConfigFactory$1  implements Runnable {
    final String ballId;

    AudioFloatBallTestConfigFactory$1(String ballId) {
        this.ballId = ballId;
    }

    @Override // java.lang.Runnable
    public void run() {
        // The modulo keeps the step within 0 to 100. For example, 100 + 5 = 105 and 105 % 105 = 0,
        // so the progress goes 0.0, 0.05 up to 1.0 and then starts over.
        AudioFloatBallTestHelper.setProgressStep((AudioFloatBallTestHelper.getProgressStep() + 5) % 105);
        AudioFloatBallState state = AudioFloatBallState.builder().playState(PlayState.PLAYING).progress(AudioFloatBallTestHelper.getProgressStep() / 100.0f).build();
        AudioFloatBallManager.updateState(this.ballId, state);
        // Reposting itself keeps the loop running until this runnable is removed from that
        // handler.
        AudioFloatBallTestHelper.getMainHandler().postDelayed(this, 500L);
    }
}
