/*
 * Requests the manage-all-files permission in the file manager scene, with no guide, all-files
 * access required and the statistics scene "Permission_ExternalFile". The Boolean result goes to
 * OfficeProxy.handleFilePermissionResult together with the proxy given at construction.
 */
package com.alrivik.office;

import android.webkit.ValueCallback;

import com.alrivik.services.permission.PermissionRequest;
import com.alrivik.services.permission.PermissionsUtil;
import com.ucweb.common.util.permission.scene.ManageAllFileScene;

public final class ManageFilePermissionRunnable implements Runnable {

    public final OfficeProxy proxy;

    public ManageFilePermissionRunnable(OfficeProxy officeProxy) {
        proxy = officeProxy;
    }

    @Override
    public final void run() {
        Boolean bool = OfficeProxy.sCachedState;
        OfficeProxy officeProxy = proxy;
        ValueCallback<Boolean> valueCallback = value -> OfficeProxy.handleFilePermissionResult(officeProxy, value);
        PermissionRequest.PermissionRequestBuilder permissionRequestBuilder = new PermissionRequest.PermissionRequestBuilder();
        permissionRequestBuilder.setShowGuide(false);
        permissionRequestBuilder.setRequireAllFiles(true);
        permissionRequestBuilder.setStatScene("Permission_ExternalFile");
        // The builder's settings take effect only through the PermissionRequest built from it
        // here, so any further option must be set on the builder before this line.
        PermissionsUtil.requestManageAllFile(valueCallback, new PermissionRequest(permissionRequestBuilder), ManageAllFileScene.FILE_MANAGER);
    }
}
