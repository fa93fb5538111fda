package com.alrivik.base.unet;

import com.uc.base.net.unet.impl.UnetSettingValue;

import com.alrivik.business.us.usmodel.UsSPModel;

/**
 * The whole "cp_param" value the update service stored (as the debug settings show it), read on each call.
 */
public final class CpParamValueProvider implements UnetSettingValue.SimpleValueProvider {
    @Override
    public Object getValue() {
        return UsSPModel.getInstance().getValue("cp_param");
    }
}
