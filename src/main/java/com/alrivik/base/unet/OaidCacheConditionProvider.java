package com.alrivik.base.unet;

import android.text.TextUtils;

import com.uc.base.net.unet.impl.UnetSettingValue;

import app.oaid.OaidUtil;

/**
 * UBIOaidCache is sent only while a cached OAID is known, so no empty value is set.
 */
public final class OaidCacheConditionProvider implements UnetSettingValue.ValueConditionProvider {
    @Override
    public boolean isEnabled() {
        return !TextUtils.isEmpty(OaidUtil.getCachedOaid());
    }
}
