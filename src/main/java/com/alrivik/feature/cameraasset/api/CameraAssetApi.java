package com.alrivik.feature.cameraasset.api;

/**
 * The camera asset module's entry for the camera window. Work that sets up the module's shared
 * asset state synchronizes on this class, so two windows starting at once do it one after the
 * other.
 */
public final class CameraAssetApi {

    private CameraAssetApi() {
    }
}
