/*
 * Maps a Device to its name and returns a fixed placeholder string when the name is null.
 */
package com.alrivik.feature.relay;

import com.alrivik.feature.relay.req.Device;

import functional.Callback2;

public final class DeviceNameMapper implements Callback2 {
    @Override
    public final Object invoke(Object obj) {
        String deviceName = ((Device) obj).getDeviceName();
        return deviceName == null ? "未知设备" : deviceName;
    }
}
