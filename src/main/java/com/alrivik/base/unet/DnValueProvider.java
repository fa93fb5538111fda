/*
 * Supplies the "dn" entry of a UsSPModel to the network setting.
 */
package com.alrivik.base.unet;

import com.uc.base.net.unet.impl.UnetSettingValue;
import com.alrivik.business.us.usmodel.UsSPModel;

public final class DnValueProvider implements UnetSettingValue.SimpleValueProvider{
    public final UsSPModel model;

    public DnValueProvider(UsSPModel model) {
        this.model = model;
    }

    @Override
    public Object getValue() {
        // The entry is read from the model on every call, so a newly stored dn shows up on the
        // next read.
        return model.getValue("dn");
    }
}
