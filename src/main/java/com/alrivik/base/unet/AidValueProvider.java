package com.alrivik.base.unet;

import com.uc.base.net.unet.impl.UnetSettingValue;

import com.alrivik.model.SettingFlags;

/**
 * The aid stored under "UBIAid" in SettingFlags (the store AppEnvironment.getAid reads), read on each call.
 */
public final class AidValueProvider implements UnetSettingValue.SimpleValueProvider {
    @Override
    public Object getValue() {
        return SettingFlags.getStringValue("UBIAid");
    }
}
