package com.alrivik.base.unet;

import android.text.TextUtils;

import com.uc.base.net.unet.impl.UnetSettingValue;

import app.oaid.OaidUtil;

/**
 * UBIOaid is sent only while an OAID is known, so no empty value is set.
 */
public final class OaidConditionProvider implements UnetSettingValue.ValueConditionProvider {
    @Override
    public boolean isEnabled() {
        return !TextUtils.isEmpty(OaidUtil.getOaidOrFetch());
    }
}
