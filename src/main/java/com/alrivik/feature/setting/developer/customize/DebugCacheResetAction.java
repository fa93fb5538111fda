/*
 * Debug action whose only effect is showing CameraDevSettings' user-type dialog.
 */
package com.alrivik.feature.setting.developer.customize;

import devapi.DebugAction;

public final class DebugCacheResetAction implements DebugAction {
    @Override
    public final void execute() {
        CameraDevSettings.showUserTypeDialog();
    }
}
