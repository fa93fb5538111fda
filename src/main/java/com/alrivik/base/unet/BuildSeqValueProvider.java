/*
 * Reports the build sequence from SoftInfo to the network setting, read again on every call.
 */
package com.alrivik.base.unet;

import com.uc.base.net.unet.impl.UnetSettingValue;
import com.alrivik.config.SoftInfo;

public final class BuildSeqValueProvider implements UnetSettingValue.SimpleValueProvider{
    @Override
    public Object getValue() {
        return SoftInfo.getBuildSeq();
    }
}
