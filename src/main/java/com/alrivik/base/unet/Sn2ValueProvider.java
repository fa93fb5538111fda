package com.alrivik.base.unet;

import com.uc.base.net.unet.impl.UnetSettingValue;

import com.alrivik.business.us.usmodel.UsSPModel;

/**
 * Reads "sn2" from the update service model on each call, as SnValueProvider reads "sn".
 */
public final class Sn2ValueProvider implements UnetSettingValue.SimpleValueProvider {
    @Override
    public Object getValue() {
        return UsSPModel.getInstance().getValue("sn2");
    }
}
