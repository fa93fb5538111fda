package com.alrivik.feature.setting.developer.customize;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatHelper2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import devvalue.DebugAction;
import debuglog.DebugLogger;

/**
 * Shows a toast, then hands the text "Debug:" plus the stat debug info to DebugLogger.
 */
public final class DebugInfoToastAction implements DebugAction {
    @Override
    public final void execute() {
        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.CameraConfigFactory_b266aaeb), 1);
        DebugLogger.getInstance().log("Debug:" + StatHelper2.getDebugInfo(), true);
    }
}
