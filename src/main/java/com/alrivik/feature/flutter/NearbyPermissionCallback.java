/*
 * On a true result, requests the nearby permission with a description dialog, then passes the
 * outcome to FlutterBizInterceptor.onNearbyPermissionResult with the stored tag and scene. A false
 * result does nothing.
 */
package com.alrivik.feature.flutter;

import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.alrivik.services.permission.PermissionRequest;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.ui.resource.ResourceUtil;

public final class NearbyPermissionCallback implements ValueCallback<Boolean> {
    public final FlutterBizInterceptor owner;
    public final String tag;
    public final String scene;

    public NearbyPermissionCallback(FlutterBizInterceptor flutterBizInterceptor, String tag, String scene) {
        this.owner = flutterBizInterceptor;
        this.tag = tag;
        this.scene = scene;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Boolean bool) {
        if (bool.booleanValue()) {
            String title = ResourceUtil.getString(R.string.nearby_permission_location_desc_title);
            String content = ResourceUtil.getString(R.string.nearby_permission_location_desc_content);
            FlutterBizInterceptor flutterBizInterceptor = this.owner;
            String tag = this.tag;
            String scene = this.scene;
            // The callback captures owner, tag and scene now, so it reports the values held when
            // the request was made.
            ValueCallback<Boolean> callback = value -> FlutterBizInterceptor.onNearbyPermissionResult(flutterBizInterceptor, tag, scene, value);
            // The request tag comes from the scene, not from the stored tag: for example, scene
            // home gives NearBy_home.
            String permissionTag = "NearBy_" + scene;
            PermissionRequest.PermissionRequestBuilder permissionRequestBuilder = new PermissionRequest.PermissionRequestBuilder();
            permissionRequestBuilder.setShowDesc(true);
            permissionRequestBuilder.setDescTitle(title);
            permissionRequestBuilder.setDescContent(content);
            permissionRequestBuilder.setTag(permissionTag);
            // No location scene is passed here, whereas the location callback passes NEAR_BY.
            PermissionsUtil.requestPermission(callback, new PermissionRequest(permissionRequestBuilder), null);
        }
    }
}
