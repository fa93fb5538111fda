/*
 * Menu action that sets source A to PAUSED, cancelling any pending progress task first.
 */
package com.alrivik.feature.setting.developer.customize;

public final class FloatBallPausedAAction implements devhandler.DebugAction {
    @Override
    public final void execute() {
        AudioFloatBallTestHelper.pauseSourceA();
    }
}
