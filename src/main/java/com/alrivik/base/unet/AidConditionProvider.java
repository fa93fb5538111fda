package com.alrivik.base.unet;

import android.text.TextUtils;

import com.uc.base.net.unet.impl.UnetSettingValue;

import com.alrivik.model.SettingFlags;

/**
 * UBIAid is sent only once an aid is stored; before that the value stays unset.
 */
public final class AidConditionProvider implements UnetSettingValue.ValueConditionProvider {
    @Override
    public boolean isEnabled() {
        return !TextUtils.isEmpty(SettingFlags.getStringValue("UBIAid"));
    }
}
