/*
 * Runnable that takes a path or URL given at construction and, when it names a readable file,
 * sends it straight to the PC with the source tag system. Otherwise it starts a forced
 * storage-permission request under a fixed cloud-drive scene name, and the permission result goes
 * to a SystemNotifyCallback built from the same string.
 */
package com.alrivik.feature.clouddrive.tornevo;

import com.alrivik.feature.relay.SendToPcHelper;
import com.alrivik.services.permission.PermissionRequest2;
import com.alrivik.services.permission.PermissionsUtil;
import com.ucweb.common.util.permission.scene.StorageScene;

import app.files.FileUtils2;

public final class BrowserUrlSendTask implements Runnable {
    public void run() {
            String url = this.url;
            // Only this branch sends right away; the other branch's only further step is the
            // callback that the permission request reports to.
            if (FileUtils2.isReadableFile(url)) {
                SendToPcHelper.sendFileToPc(url, "system");
            } else {
                SystemNotifyCallback callback = new SystemNotifyCallback(url);
                PermissionRequest2.PermissionRequestBuilder builder = new PermissionRequest2.PermissionRequestBuilder();
                builder.setForceRequest(true);
                builder.setSceneName("CloudDrive_OpenTorneVoPage");
                PermissionRequest2 request2 = new PermissionRequest2(builder);
                PermissionsUtil.requestPermission(callback, request2, StorageScene.CLOUD_DRIVE);
            }
    }
    public final String url;

    public BrowserUrlSendTask(String url) {
        this.url = url;
    }
}
