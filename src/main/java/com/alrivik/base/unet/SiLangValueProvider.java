package com.alrivik.base.unet;

import com.uc.base.net.unet.impl.UnetSettingValue;
import com.alrivik.config.LanguageUtil;

/**
 * The device's language tag, such as "zh-CN", read on every call.
 */
public final class SiLangValueProvider implements UnetSettingValue.SimpleValueProvider {
    @Override
    public Object getValue() {
        return LanguageUtil.getLanguageTag();
    }
}
