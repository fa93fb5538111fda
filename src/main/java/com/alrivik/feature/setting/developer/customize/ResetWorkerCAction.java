/*
 * Debug action whose only effect is calling AudioFloatBallTestHelper.destroySourceA().
 */
package com.alrivik.feature.setting.developer.customize;

import devapi.DebugAction;

public final class ResetWorkerCAction implements DebugAction {
    @Override
    public final void execute() {
        AudioFloatBallTestHelper.destroySourceA();
    }
}
