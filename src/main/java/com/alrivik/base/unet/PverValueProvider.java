package com.alrivik.base.unet;

import com.uc.base.net.unet.impl.UnetSettingValue;
import com.alrivik.config.SoftInfo;

/**
 * The product version (the app's version name), read on every call.
 */
public final class PverValueProvider implements UnetSettingValue.SimpleValueProvider {
    @Override
    public Object getValue() {
        return SoftInfo.getVersionName();
    }
}
