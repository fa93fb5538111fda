package com.alrivik.feature.setting.developer.customize;

import com.alrivik.office.UCOfficeService;
import com.alrivik.office.module.IOfficeSdkModule;
import com.alrivik.ui.toast.ToastManager;

import devcallback.ActionCallback;

public final class SdkVersionToast implements ActionCallback {
    @Override
    public final void execute() {
        ToastManager.getInstance().showToast(((IOfficeSdkModule) UCOfficeService.getInstance().getModule()).getSDKVersion(), 1);
    }
}
