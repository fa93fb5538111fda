package com.alrivik.services.permission;

import android.webkit.ValueCallback;

import com.alrivik.ui.prodialog.DialogClickHandler;
import com.alrivik.ui.prodialog.DialogCommandTarget;
import com.ucweb.common.util.permission.scene.ManageAllFileScene;

public final class ManageAllFileDialogClickListener implements DialogClickHandler {
    public final PermissionRequest request;

    public final ValueCallback callback;

    public final ManageAllFileScene scene;

    public ManageAllFileDialogClickListener(PermissionRequest request, ValueCallback callback, ManageAllFileScene scene) {
        this.request = request;
        this.callback = callback;
        this.scene = scene;
    }

    @Override
    public final boolean onDialogClick(DialogCommandTarget dialogCommandTarget, int i, Object obj) {
        ManageAllFileScene scene = this.scene;
        PermissionsUtil.onManageFileDialogClick(this.request, this.callback, scene, dialogCommandTarget, i, obj);
        return false;
    }
}
