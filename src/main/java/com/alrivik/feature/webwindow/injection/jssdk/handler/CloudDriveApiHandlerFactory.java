/*
 * Returns a fresh JSApisCloudDriveHandler on every createHandler call, so callers never share one
 * instance.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

public final class CloudDriveApiHandlerFactory implements jsbridge.HandlerProvider {
    @Override
    public final jsapi.JsApiHandler createHandler() {
        return new JSApisCloudDriveHandler();
    }
}
