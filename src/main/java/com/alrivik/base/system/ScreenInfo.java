package com.alrivik.base.system;

/** The device and system facts as the screen code names them; see {@link SystemApi}. */
public class ScreenInfo extends SystemApi {

    protected ScreenInfo() {
    }
}
