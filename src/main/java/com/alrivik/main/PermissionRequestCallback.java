/*
 * Implements PermissionHandler.Delegate by copying each request's display options into a
 * PermissionRequest builder. It then hands the built request, with the caller's ValueCallback and
 * scene, to PermissionsUtil, so the result arrives through that callback. Storage requests carry
 * the tips flag, tips text and source.
 */
package com.alrivik.main;

import android.webkit.ValueCallback;

import com.alrivik.services.permission.PermissionRequest;
import com.alrivik.services.permission.PermissionsUtil;
import com.ucweb.common.util.permission.scene.ManageAllFileScene;
import com.ucweb.common.util.permission.scene.StorageScene;

import permission.PermissionHandler;

class PermissionRequestCallback implements PermissionHandler.Delegate {
    @Override
    public void requestStoragePermission(ValueCallback<Boolean> valueCallback, boolean showTips, String tipsText, StorageScene storageScene, String source) {
        PermissionRequest.PermissionRequestBuilder permissionRequestBuilder = new PermissionRequest.PermissionRequestBuilder();
        permissionRequestBuilder.setShowTips(showTips);
        permissionRequestBuilder.setTipsText(tipsText);
        permissionRequestBuilder.setSource(source);
        PermissionsUtil.requestStoragePermission(valueCallback, new PermissionRequest(permissionRequestBuilder), storageScene);
    }

    @Override
    public void requestManageAllFilesPermission(ValueCallback<Boolean> valueCallback, boolean showTips, String tipsText, boolean showGuide, String guideTitle, String guideContent, ManageAllFileScene manageAllFileScene, String source) {
        PermissionRequest.PermissionRequestBuilder permissionRequestBuilder = new PermissionRequest.PermissionRequestBuilder();
        permissionRequestBuilder.setShowTips(showTips);
        permissionRequestBuilder.setTipsText(tipsText);
        permissionRequestBuilder.setShowGuide(showGuide);
        permissionRequestBuilder.setGuideTitle(guideTitle);
        permissionRequestBuilder.setGuideContent(guideContent);
        permissionRequestBuilder.setSource(source);
        PermissionsUtil.requestManageAllFilesPermission(valueCallback, new PermissionRequest(permissionRequestBuilder), manageAllFileScene);
    }

    public PermissionRequestCallback() {}
}
