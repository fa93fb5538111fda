package com.alrivik.base.unet;

import com.uc.base.net.unet.impl.UnetSettingValue;
import com.alrivik.business.us.usmodel.UsSPModel;

/**
 * Reads "sn" from the model on each call, so an update picks up the newest stored value.
 */
public final class SnValueProvider implements UnetSettingValue.SimpleValueProvider {
    public final UsSPModel model;

    public SnValueProvider(UsSPModel model) {
        this.model = model;
    }

    @Override
    public Object getValue() {
        return model.getValue("sn");
    }
}
