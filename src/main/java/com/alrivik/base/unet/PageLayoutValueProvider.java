package com.alrivik.base.unet;

import com.uc.base.net.unet.impl.UnetSettingValue;

import appconfig.AppConfig;

/**
 * Whether pages are adapted to the screen ("setting_enable_adapt_screen", off by default, as the
 * web settings read it), read on every call.
 */
public final class PageLayoutValueProvider implements UnetSettingValue.SimpleValueProvider {
    @Override
    public Object getValue() {
        return AppConfig.getInstance().getBoolean("setting_enable_adapt_screen", false);
    }
}
