package com.alrivik.services.permission;

import android.content.DialogInterface;

import com.uc.sdk.ulog.ULog;
import com.alrivik.ui.prodialog.DialogCommandTarget;
import com.ucweb.common.util.permission.scene.StorageScene;

import scenestate.SceneStateSetter;

public final class StorageDeniedDialogClickListener implements DialogInterface.OnClickListener {
    public final StorageScene scene;

    public StorageDeniedDialogClickListener(StorageScene scene) {
        this.scene = scene;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        if (i == DialogCommandTarget.YES_BUTTON_ID) {
            SceneStateSetter.setStorageGranted(this.scene, true);
            ULog.i("PermissionsUtil", "user granted when showDeniedDialog");
        }
    }
}
