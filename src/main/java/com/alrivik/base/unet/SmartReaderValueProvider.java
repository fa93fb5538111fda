package com.alrivik.base.unet;

import com.uc.base.net.unet.impl.UnetSettingValue;

import settings.SettingsStore;

/**
 * Whether the smart reader mode is on ("setting_smart_reader", off by default), read on every
 * call.
 */
public final class SmartReaderValueProvider implements UnetSettingValue.SimpleValueProvider {
    @Override
    public Object getValue() {
        return SettingsStore.getInstance().getBoolean("setting_smart_reader", false);
    }
}
