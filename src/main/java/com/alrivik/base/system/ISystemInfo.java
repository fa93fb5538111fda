package com.alrivik.base.system;

/** What the app asks of the screen; implemented by {@link SystemApi}. */
public interface ISystemInfo {

    int getScreenWidth();

    int getScreenHeight();
}
