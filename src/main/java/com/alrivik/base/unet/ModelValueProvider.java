/*
 * Supplies the device model name from the build properties as a setting value, the same on every
 * call.
 */
package com.alrivik.base.unet;

import android.os.Build;

import com.uc.base.net.unet.impl.UnetSettingValue;

/**
 * The device model name (Build.MODEL).
 */
public final class ModelValueProvider implements UnetSettingValue.SimpleValueProvider {
    @Override
    public Object getValue() {
        return Build.MODEL;
    }
}
