/*
 * Menu action that sets source A to LOADING, cancelling any pending progress task first.
 */
package com.alrivik.feature.setting.developer.customize;

public final class FloatBallLoadingAAction implements devhandler.DebugAction {
    @Override
    public final void execute() {
        AudioFloatBallTestHelper.loadSourceA();
    }
}
