package com.alrivik.feature.flutter;

/**
 * Names of the events the native side sends to the camera assets Flutter pages.
 */
public final class CameraAssetsDefine {

    /** The media permission the camera assets home page needs has been answered. */
    public static final String FUNCTION_ON_PERMISSION_SUCCESS = "camera_assets_on_permission_success";

    private CameraAssetsDefine() {
    }
}
