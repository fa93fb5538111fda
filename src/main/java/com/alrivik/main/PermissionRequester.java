/*
 * Implements PermissionHandler.Delegate by copying each request's arguments into a
 * PermissionRequest2 through its Builder, then handing that request, the caller's callback and the
 * scene to PermissionsUtil. The storage request carries the rationale flag, title and source; the
 * manage-all-files request also carries the guide flag, guide title and guide content. Neither
 * method returns a result itself: the outcome reaches the caller only through the ValueCallback,
 * which is passed on unchanged.
 */
package com.alrivik.main;

import android.webkit.ValueCallback;

import com.alrivik.services.permission.PermissionRequest2;
import com.alrivik.services.permission.PermissionsUtil;
import com.ucweb.common.util.permission.scene.ManageAllFileScene;
import com.ucweb.common.util.permission.scene.StorageScene;

import permission.PermissionHandler;

class PermissionRequester implements PermissionHandler.Delegate {

    @Override
    public void requestStoragePermission(ValueCallback<Boolean> valueCallback, boolean showRationale, String title,
                                         StorageScene storageScene, String source) {
        // The request is created only after every setter has run, so the builder must be fully set
        // before PermissionRequest2 is constructed from it.
        PermissionRequest2.Builder permissionRequestBuilder = new PermissionRequest2.Builder();
        permissionRequestBuilder.setShowRationale(showRationale);
        permissionRequestBuilder.setTitle(title);
        permissionRequestBuilder.setSource(source);
        PermissionsUtil.requestStorage(valueCallback, new PermissionRequest2(permissionRequestBuilder), storageScene);
    }

    @Override
    public void requestManageAllFilesPermission(ValueCallback<Boolean> valueCallback, boolean showRationale,
                                                String title, boolean showGuide, String guideTitle,
                                                String guideContent, ManageAllFileScene scene, String source) {
        // Same builder path as the storage request, plus the three guide settings that control the
        // manage-all-files guide.
        PermissionRequest2.Builder permissionRequestBuilder = new PermissionRequest2.Builder();
        permissionRequestBuilder.setShowRationale(showRationale);
        permissionRequestBuilder.setTitle(title);
        permissionRequestBuilder.setShowGuide(showGuide);
        permissionRequestBuilder.setGuideTitle(guideTitle);
        permissionRequestBuilder.setGuideContent(guideContent);
        permissionRequestBuilder.setSource(source);
        PermissionsUtil.requestManageAllFiles(valueCallback, new PermissionRequest2(permissionRequestBuilder), scene);
    }

    public PermissionRequester() {
    }
}
