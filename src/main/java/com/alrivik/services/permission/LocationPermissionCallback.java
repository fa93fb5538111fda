package com.alrivik.services.permission;

import android.webkit.ValueCallback;

import com.ucweb.common.util.permission.scene.LocationScene;

import scenestate.SceneStateSetter;

class LocationPermissionCallback implements PermissionResultCallback {

    final LocationScene scene;

    final ValueCallback callback;

    LocationPermissionCallback(LocationScene scene, ValueCallback callback) {
        this.scene = scene;
        this.callback = callback;
    }

    @Override
    public void onAllowed() {
        SceneStateSetter.setLocationGranted(this.scene, true);
        PermissionsUtil.onLocationRequestFinished();
        ValueCallback valueCallback = this.callback;
        if (valueCallback != null) {
            valueCallback.onReceiveValue(Boolean.TRUE);
        }
    }

    @Override
    public void onRejected(String[] permissions) {
        SceneStateSetter.setLocationGranted(this.scene, false);
        PermissionsUtil.onLocationRequestFinished();
        ValueCallback valueCallback = this.callback;
        if (valueCallback != null) {
            valueCallback.onReceiveValue(Boolean.FALSE);
        }
    }
}
