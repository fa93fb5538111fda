package com.alrivik.brivanix.operation;

import app.deeplink.DeepLink;
import app.deeplink.DeepLinkHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Handles the deep link native/camera_bubble/show: its params (URL-encoded JSON of a case, see
 * {@link CameraUICase#fromJson}) become the case the camera entrance shows first.
 */
public class BrivaNixCameraBubbleHandler implements DeepLinkHandler {

    @Override
    public boolean handleDeepLink(DeepLink deepLink) {
        if (deepLink == null || deepLink.getParams() == null) {
            return false;
        }
        CameraUICase uiCase;
        try {
            uiCase = CameraUICase.fromJson(new JSONObject(URLDecoder.decode(deepLink.getParams(), "UTF-8")));
        } catch (JSONException | UnsupportedEncodingException | IllegalArgumentException e) {
            return false;
        }
        if (uiCase == null) {
            return false;
        }
        BrivaNixOperationManager.getInstance().pushCase(uiCase);
        return true;
    }
}
