package com.alrivik.feature.setting.developer.customize;

/**
 * Debug action that sets source B's float ball to PLAYING with zero progress.
 */
public final class SourceBPlayingAction implements devhandler.DebugAction {
    @Override
    public final void execute() {
        AudioFloatBallTestHelper.playSourceB();
    }
}
