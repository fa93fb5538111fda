package com.alrivik.feature.webwindow.injection.jssdk.handler;

/**
 * Each call returns a new handler instance.
 */
public final class CloudDriveApiHandlerFactory implements jshandler.JsApiHandlerFactory {
    @Override
    public final jsapi.JsApiHandler createHandler() {
        return new CloudDriveApiHandler();
    }
}
