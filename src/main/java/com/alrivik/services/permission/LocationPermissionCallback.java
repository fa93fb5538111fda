package com.alrivik.services.permission;

import android.webkit.ValueCallback;

import com.ucweb.common.util.permission.scene.LocationScene;

import scenestate.SceneStateSetter;

class LocationPermissionCallback implements PermissionResultCallback {

    final LocationScene scene;

    final ValueCallback callback;

    LocationPermissionCallback(LocationScene scene2, ValueCallback callback2) {
        this.scene = scene2;
        this.callback = callback2;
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
