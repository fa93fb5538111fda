package com.alrivik.base.unet;

import com.uc.base.net.unet.impl.UnetSettingValue;

import com.alrivik.business.us.usmodel.UsSPModel;

/**
 * The whole "xs_param" value the update service stored, read on each call (null until one is stored, so the setting keeps its default).
 */
public final class XsParamValueProvider implements UnetSettingValue.SimpleValueProvider {
    @Override
    public Object getValue() {
        return UsSPModel.getInstance().getValue("xs_param");
    }
}
