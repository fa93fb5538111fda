package com.alrivik.base.unet;

import com.uc.base.net.unet.impl.UnetSettingValue;

import app.oaid.OaidUtil;

/**
 * The cached OAID: "UBIOaidCache", else the SDK's cached value (OaidUtil.getCachedOaid).
 */
public final class OaidCacheValueProvider implements UnetSettingValue.SimpleValueProvider {
    @Override
    public Object getValue() {
        return OaidUtil.getCachedOaid();
    }
}
