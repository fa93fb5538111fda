package com.alrivik.base.unet;

import android.text.TextUtils;

import com.uc.base.net.unet.impl.UnetSettingValue;

import com.alrivik.config.RuntimeSettings;

/**
 * The encrypted utdid is fetched (in the background) only in the main process, the process that stores device ids.
 */
public final class EnUtdIdConditionProvider implements UnetSettingValue.ValueConditionProvider {
    @Override
    public boolean isEnabled() {
        return RuntimeSettings.sIsMainProcess;
    }
}
