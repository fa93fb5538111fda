package com.bririlin.scank.feature.asset.request;

import org.jetbrains.annotations.NotNull;

import locator.ServiceLocator;

/**
 * Builds the asset API host source: it reads the host's ScanAssetRequestConfig from the
 * ServiceLocator on each call, so a config registered after the source was built is still used.
 */
public final class AccountSwitchAction {

    private AccountSwitchAction() {
    }

    @NotNull
    public static ErrorHandler create() {
        return new ErrorHandler() {
            @Override
            public boolean isAvailable() {
                return ServiceLocator.getOrNull(ScanAssetRequestConfig.class) != null;
            }

            @NotNull
            @Override
            public String getHost() {
                ScanAssetRequestConfig config = ServiceLocator.getOrNull(ScanAssetRequestConfig.class);
                return config == null ? "" : config.getHost();
            }
        };
    }
}
