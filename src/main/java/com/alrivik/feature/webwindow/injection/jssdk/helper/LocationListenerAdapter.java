/*
 * Forwards UcLocationManager results for one page request. A received fix goes to
 * callbackLocation, error code 1 goes to callbackError as REQUEST_ERROR, and other error codes
 * send nothing from here.
 */
package com.alrivik.feature.webwindow.injection.jssdk.helper;

import com.alrivik.services.location.UcLocation;
import com.alrivik.services.location.UcLocationListener;

import jsapi.JsApiCallback;

/**
 * 定位结果监听。
 * 将 UcLocationManager 的回调适配为 JsApiCallback 的调用。
 */
class LocationListenerAdapter implements UcLocationListener {

    final JsApiCallback callback;

    LocationListenerAdapter(JsApiCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onLocationError(int errCode) {
        if (errCode == 1) {
            JSLocationHelper.callbackError(JSLocationHelper.LOCATION_ERROR_CODE.REQUEST_ERROR, callback);
        }
    }

    @Override
    public void onLocationReceived(UcLocation location) {
        // The location is passed on without a null check; sendLocationResult turns a null into
        // UNKNOWN_ERROR.
        JSLocationHelper.callbackLocation(location, callback);
    }
}
