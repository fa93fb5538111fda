package com.bririlin.scank.feature.asset.request;

import org.jetbrains.annotations.NotNull;

/**
 * Where the asset requests go: the API host, and whether one is available (the host has given
 * its request config).
 */
public interface ErrorHandler {

    boolean isAvailable();

    @NotNull
    String getHost();
}
