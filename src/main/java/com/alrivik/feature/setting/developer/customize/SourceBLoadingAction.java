package com.alrivik.feature.setting.developer.customize;

/**
 * Debug action that sets source B's float ball to the LOADING state.
 */
public final class SourceBLoadingAction implements devhandler.DebugAction {
    @Override
    public final void execute() {
        AudioFloatBallTestHelper.loadSourceB();
    }
}
