package com.alrivik.base.unet;

import com.uc.base.net.unet.impl.UnetSettingValue;

import app.oaid.OaidUtil;

/**
 * The OAID: the stored "UBIOaid", else the one the OAID SDK gives (OaidUtil.getOaidOrFetch).
 */
public final class OaidValueProvider implements UnetSettingValue.SimpleValueProvider {
    @Override
    public Object getValue() {
        return OaidUtil.getOaidOrFetch();
    }
}
