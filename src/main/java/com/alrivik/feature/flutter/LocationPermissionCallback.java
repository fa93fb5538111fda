/*
 * On a true result, requests location permission for the nearby scene with an explanatory title
 * and text, then passes the outcome to FlutterBizInterceptor together with the stored scene and
 * tag. A false result does nothing. The title and content come from the nearby-permission string
 * resources, and the description is shown before the system prompt.
 */
package com.alrivik.feature.flutter;

import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.alrivik.services.permission.PermissionRequest;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.permission.scene.LocationScene;

public final class LocationPermissionCallback implements ValueCallback<Boolean> {
    public final FlutterBizInterceptor owner;
    public final String tag;
    public final String scene;

    public LocationPermissionCallback(FlutterBizInterceptor flutterBizInterceptor, String tag, String scene) {
        this.owner = flutterBizInterceptor;
        this.tag = tag;
        this.scene = scene;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Boolean bool) {
        if (bool.booleanValue()) {
            String title = ResourceUtil.getString(R.string.nearby_permission_location_desc_title);
            String content = ResourceUtil.getString(R.string.nearby_permission_location_desc_content);
            PermissionRequest.PermissionRequestBuilder permissionRequestBuilder = new PermissionRequest.PermissionRequestBuilder();
            permissionRequestBuilder.setDescTitle(title);
            permissionRequestBuilder.setDescContent(content);
            permissionRequestBuilder.setShowDesc(true);
            String tag = this.tag;
            // The request is tagged with the stored tag exactly as given, whereas the nearby
            // callback builds its tag from the scene.
            permissionRequestBuilder.setTag(tag);
            PermissionRequest permissionRequest = new PermissionRequest(permissionRequestBuilder);
            FlutterBizInterceptor flutterBizInterceptor = this.owner;
            String scene = this.scene;
            // The result callback passes scene before tag, and the request names the NEAR_BY
            // location scene. The nearby variant passes tag first and gives no scene.
            PermissionsUtil.requestPermission(value -> FlutterBizInterceptor.onNearbyPermissionResultWithScene(flutterBizInterceptor, scene, tag, value), permissionRequest, LocationScene.NEAR_BY);
        }
    }
}
