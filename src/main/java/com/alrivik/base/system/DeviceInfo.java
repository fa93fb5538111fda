package com.alrivik.base.system;

/** The device and system facts as the login and capture pages name them; see {@link SystemApi}. */
public class DeviceInfo extends ScreenInfo {

    protected DeviceInfo() {
    }
}
