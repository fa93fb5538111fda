package com.alrivik.base.unet;

import com.uc.base.net.unet.impl.UnetSettingValue;

import com.alrivik.model.SettingFlags;

/**
 * The encrypted aid stored under "UBIEnAid" in SettingFlags, read on each call.
 */
public final class EnAidValueProvider implements UnetSettingValue.SimpleValueProvider {
    @Override
    public Object getValue() {
        return SettingFlags.getStringValue("UBIEnAid");
    }
}
