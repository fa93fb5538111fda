package com.alrivik.feature.setting.developer.customize;

/**
 * Debug action that sets source B's float ball to PAUSED with zero progress.
 */
public final class SourceBPausedAction implements devhandler.DebugAction {
    @Override
    public final void execute() {
        AudioFloatBallTestHelper.pauseSourceB();
    }
}
