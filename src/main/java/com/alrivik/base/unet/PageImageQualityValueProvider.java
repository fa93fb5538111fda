package com.alrivik.base.unet;

import com.uc.base.net.unet.impl.UnetSettingValue;
import com.uc.util.base.net.NetworkUtil;

import appconfig.AppConfig;

/**
 * The page image quality, as the ordinal of UNetSettings.PageImageQuality: with smart no-image on
 * ("setting_enable_smart_no_image", off by default) pages load no images off Wi-Fi; otherwise
 * standard quality. Read on each call, so the N_SMART_NO_IMAGE update picks up the switch.
 */
public final class PageImageQualityValueProvider implements UnetSettingValue.SimpleValueProvider {
    /** The settings pass themselves; the quality needs nothing from them. */
    public PageImageQualityValueProvider(UNetSettings settings) {
    }

    @Override
    public Object getValue() {
        boolean smartNoImage = AppConfig.getInstance().getBoolean("setting_enable_smart_no_image", false);
        UNetSettings.PageImageQuality quality = smartNoImage && !NetworkUtil.isWifi()
                ? UNetSettings.PageImageQuality.ImageQualityNoImage
                : UNetSettings.PageImageQuality.ImageQualityStandard;
        return quality.ordinal();
    }
}
