/*
 * Reports a fixed profile id string on every call.
 */
package com.alrivik.base.unet;

import com.uc.base.net.unet.impl.UnetSettingValue;

public final class ProfileIdValueProvider implements UnetSettingValue.SimpleValueProvider{
    @Override
    public Object getValue() {
        return "3300";
    }
}
