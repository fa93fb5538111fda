package com.alrivik.base.unet;

import com.uc.base.net.unet.impl.UnetSettingValue;

/**
 * The province part of "cp_param". The tree gives no format for cp_param, so no part can be taken from it: the value stays at the setting's default.
 */
public final class CpParamProvValueProvider implements UnetSettingValue.SimpleValueProvider {
    @Override
    public Object getValue() {
        return null;
    }
}
