package com.alrivik.base.unet;

import com.uc.base.net.unet.impl.UnetSettingValue;
import com.alrivik.config.SoftInfo;

/**
 * Reads the brand id ("bid") from SoftInfo on every call.
 */
public final class BrandIdValueProvider implements UnetSettingValue.SimpleValueProvider {
    @Override
    public Object getValue() {
        return SoftInfo.getBid();
    }
}
