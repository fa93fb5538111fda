package com.alrivik.feature.setting.developer.customize;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatUtils;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import debuglog.DebugLogger;
import devcallback.ActionCallback;

public final class ShowDebugToastAction implements ActionCallback {
    @Override
    public final void execute() {
        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.CameraConfigFactory_b266aaeb), 1);
        DebugLogger.getInstance().log("Debug:" + StatUtils.getStatInfo(), true);
    }
}
