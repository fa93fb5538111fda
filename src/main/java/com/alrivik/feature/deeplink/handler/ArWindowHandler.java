/*
 * Handles a request by asking the camera tab to open with the request's parameters. It returns
 * true on success, and any thrown exception is logged and returned as false.
 */
package com.alrivik.feature.deeplink.handler;

import logging.Logger2;
import camera.tab.CameraTabVisibility;
import app.request.AdRequestParams;
import app.request.RequestMatcher;

public class ArWindowHandler implements RequestMatcher{

    @Override
    public boolean matches(AdRequestParams adRequestParams) {
        try {
            CameraTabVisibility.openCameraTab(adRequestParams);
            return true;
        } catch (Exception e) {
            Logger2.error("parse open ar window parameters error", e);
            return false;
        }
    }
}
