package com.alrivik.base.unet;

import android.content.res.Resources;

import com.uc.base.net.unet.impl.UnetSettingValue;

/**
 * The screen height in pixels, boxed as a Long like the width.
 */
public final class ScreenHeightValueProvider implements UnetSettingValue.SimpleValueProvider {
    @Override
    public Object getValue() {
        return (long) Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
