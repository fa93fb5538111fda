package com.alrivik.base.unet;

/**
 * The developer panel's way to the UNet settings: the one {@link UNetConfigManager}.
 */
public final class UNetSettingsHelper {

    private UNetSettingsHelper() {
    }

    public static UNetConfigManager instance() {
        return UNetConfigManager.getInstance();
    }
}
