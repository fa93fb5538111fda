package com.alrivik.base.unet;

import com.uc.base.net.unet.impl.UnetSettingValue;

import appconfig.AppConfig;

/**
 * The ad filter level the user set ("setting_ad_filter_level", 1 by default, as the web settings
 * read it), read on every call.
 */
public final class AdFilterLevelValueProvider implements UnetSettingValue.SimpleValueProvider {
    @Override
    public Object getValue() {
        return AppConfig.getInstance().getInt("setting_ad_filter_level", 1);
    }
}
