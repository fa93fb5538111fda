/*
 * Supplies the device screen width to the network setting each time it is asked.
 */
package com.alrivik.base.unet;

import com.uc.base.net.unet.impl.UnetSettingValue;
import com.alrivik.base.system.DeviceInfo3;

public final class DeviceWidthValueProvider implements UnetSettingValue.SimpleValueProvider {
    @Override
    public Object getValue() {
        // The int width is widened to a long, so 1080 becomes 1080L.
        return (long) DeviceInfo3.ScreenUtilHelper.getDeviceWidth();
    }
}
