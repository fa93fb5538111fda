/*
 * Reports the same fixed product string on every call.
 */
package com.alrivik.base.unet;

import com.uc.base.net.unet.impl.UnetSettingValue;

public final class ProductValueProvider implements UnetSettingValue.SimpleValueProvider{
    @Override
    public Object getValue() {
        return "qk_clouddrive";
    }
}
