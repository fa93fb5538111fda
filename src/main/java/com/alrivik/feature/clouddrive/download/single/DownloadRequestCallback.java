/*
 * Once the download service is bound, asks for storage permission in the cloud-drive scene. It
 * then forwards the answer to the resolver's handlePermissionResult, along with the bound manager,
 * the request JSON and the JS API callback. Nothing is downloaded here; what happens after a grant
 * or refusal is decided entirely by that result handler.
 */
package com.alrivik.feature.clouddrive.download.single;

import android.webkit.ValueCallback;

import com.uc.framework.fileupdown.download.IFileDownloadManager;
import com.alrivik.feature.clouddrive.download.CloudDownloadServiceManager;
import com.alrivik.services.permission.PermissionRequest;
import com.alrivik.services.permission.PermissionsUtil;
import com.ucweb.common.util.permission.scene.StorageScene;

import jsapi.JsApiCallback;

import org.json.JSONObject;

public final class DownloadRequestCallback implements CloudDownloadServiceManager.ServiceReadyListener {
    public final JSAPICloudDriveSingleDownloadResolver resolver;
    public final JSONObject params;
    public final JsApiCallback listener;

    public DownloadRequestCallback(JSAPICloudDriveSingleDownloadResolver resolver, JSONObject params, JsApiCallback listener) {
        this.resolver = resolver;
        this.params = params;
        this.listener = listener;
    }

    @Override
    public final void onServiceReady(final IFileDownloadManager manager) {
        final JSAPICloudDriveSingleDownloadResolver jSAPICloudDriveSingleDownloadResolver = this.resolver;
        final JSONObject jSONObject = this.params;
        final JsApiCallback jsApiCallback = this.listener;
        // The manager, resolver, params and listener are captured so the permission callback,
        // which may fire after this method has returned, still reaches the objects supplied when
        // the service became ready.
        ValueCallback callback = new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean permissionGranted) {
                JSAPICloudDriveSingleDownloadResolver.Companion.handlePermissionResult(jSAPICloudDriveSingleDownloadResolver, manager, jSONObject, jsApiCallback, permissionGranted);
            }
        };
        PermissionRequest.PermissionRequestBuilder builder = new PermissionRequest.PermissionRequestBuilder();
        // A forced request is built with a source tag that names this JS API entry point; both
        // settings reach PermissionsUtil only through the PermissionRequest built from this
        // builder.
        builder.setForceRequest(true);
        builder.setSource("CloudDrive_JsApiCreateDownload");
        PermissionsUtil.requestPermission(callback, new PermissionRequest(builder), StorageScene.CLOUD_DRIVE);
    }
}
