/*
 * Asks for storage permission under the cloud-drive storage scene, showing a dialog. When the
 * answer arrives, it passes the stored paths, source and grant flag to
 * TorneVoManager.sendAfterPermission, which sends only when permission was granted. TorneVoManager
 * posts this task to the UI thread when at least one shared file could not be read directly.
 */
package com.alrivik.feature.clouddrive.tornevo;

import android.webkit.ValueCallback;

import com.alrivik.services.permission.PermissionRequest2;
import com.alrivik.services.permission.PermissionsUtil;
import com.ucweb.common.util.permission.scene.StorageScene;

import java.util.List;

public final class PermissionSendTask implements java.lang.Runnable {
    public final java.util.List fileUris;
    public final java.lang.String fromWhere;

    public PermissionSendTask(List fileUris, String fromWhere) {
        this.fileUris = fileUris;
        this.fromWhere = fromWhere;
    }

    @Override
    public final void run() {
        // The lambda captures the final fields. The list sent after the prompt is therefore the
        // same list given at construction.
        ValueCallback<Boolean> callback = (granted) -> {
            TorneVoManager.sendAfterPermission(fileUris, fromWhere, granted);
        };
        PermissionRequest2.PermissionRequestBuilder builder = new PermissionRequest2.PermissionRequestBuilder();
        builder.setShowDialog(true);
        builder.setScene("CloudDrive_OpenTorneVoPage");
        PermissionRequest2 request = new PermissionRequest2(builder);
        PermissionsUtil.requestPermission(callback, request, StorageScene.CLOUD_DRIVE);
    }
}
