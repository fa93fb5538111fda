package com.alrivik.services.permission;

import android.content.DialogInterface;
import android.webkit.ValueCallback;

import com.ucweb.common.util.permission.scene.ManageAllFileScene;

import scenestate.SceneRecorder;

public final class ManageAllFileCancelListener implements DialogInterface.OnCancelListener {
    public final ManageAllFileScene scene;

    public final PermissionRequest request;

    public final ValueCallback callback;

    public ManageAllFileCancelListener(ManageAllFileScene scene, PermissionRequest request, ValueCallback callback) {
        this.scene = scene;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        PermissionRequest request = this.request;
        String source = request.getSource();
        boolean hasSource = request.getSource() != null;
        SceneRecorder.record(this.scene, source, hasSource, false);
        PermissionStatHelper.reportPermissionWindowClick(false, PermissionStatHelper.permissionType, request.getSource(), "bg_click");
        ValueCallback callback = this.callback;
        if (callback != null) {
            callback.onReceiveValue(Boolean.FALSE);
        }
    }
}
