package com.alrivik.startup.task;

import com.bririlin.launcher.task.MainThreadTask;
import com.alrivik.business.crashsdk.CrashSDKWrapper;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.startup.StartUpBenchmark;
import appcontext.AppContextHolder;
import license.PrivacyAgreementManager;

/**
 * crash sdk初始化
 */
public class InitCrashSdk extends MainThreadTask {

    public InitCrashSdk(int typeBit) {
        super(typeBit, "CrashSdk");
    }

    @Override
    public Void execute() {
        boolean agreed = PrivacyAgreementManager.ensureSettingsLoaded(AppContextHolder.getApplicationContext());
        // 如果此时用户没同意隐私协议，在用户同意后，再次上报一次自定义信息
        RuntimeSettings.sNeedUpdateCrashSDKCustomInfoAfterLicenseAccept = !agreed;
        CrashSDKWrapper.init(AppContextHolder.getApplicationContext(), agreed);
        StartUpBenchmark.mark("");

        return null;
    }
}
