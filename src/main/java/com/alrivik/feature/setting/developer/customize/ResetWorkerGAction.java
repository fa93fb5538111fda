/*
 * Debug action whose only effect is calling AudioFloatBallTestHelper.startProgressTask().
 */
package com.alrivik.feature.setting.developer.customize;

import devapi.DebugAction;

public final class ResetWorkerGAction implements DebugAction {
    @Override
    public final void execute() {
        AudioFloatBallTestHelper.startProgressTask();
    }
}
