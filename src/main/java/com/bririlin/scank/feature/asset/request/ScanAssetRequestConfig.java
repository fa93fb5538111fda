package com.bririlin.scank.feature.asset.request;

import org.jetbrains.annotations.NotNull;

/**
 * What the host tells the scan kit about its asset server: the host the asset API paths go to, and
 * whether the test publishing environment is on. The host registers one with the ServiceLocator
 * at start-up.
 */
public interface ScanAssetRequestConfig {

    boolean useTestPubEnv();

    @NotNull
    String getHost();
}
