/*
 * Menu action that sets source A to PLAYING with progress 0, cancelling any pending progress task
 * first.
 */
package com.alrivik.feature.setting.developer.customize;

public final class FloatBallPlayingAAction implements devhandler.DebugAction {
    @Override
    public final void execute() {
        AudioFloatBallTestHelper.playSourceA();
    }
}
