/*
 * Reports SoftInfo's BType value to the network setting, read fresh on every call.
 */
package com.alrivik.base.unet;

import com.uc.base.net.unet.impl.UnetSettingValue;
import com.alrivik.config.SoftInfo;

public final class BTypeValueProvider implements UnetSettingValue.SimpleValueProvider{
    @Override
    public Object getValue() {
        return SoftInfo.getBType();
    }
}
