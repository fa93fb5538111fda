package com.alrivik.base.unet;

import android.text.TextUtils;

import com.uc.base.net.unet.impl.UnetSettingValue;

import com.alrivik.model.SettingFlags;

/**
 * UBIEnAid is sent only once an encrypted aid is stored; before that the value stays unset.
 */
public final class EnAidConditionProvider implements UnetSettingValue.ValueConditionProvider {
    @Override
    public boolean isEnabled() {
        return !TextUtils.isEmpty(SettingFlags.getStringValue("UBIEnAid"));
    }
}
