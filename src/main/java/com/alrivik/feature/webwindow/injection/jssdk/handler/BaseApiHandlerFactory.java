/*
 * Returns a fresh BaseApiHandler on every createHandler call, so callers never share one instance.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

public final class BaseApiHandlerFactory implements jsbridge.HandlerProvider {
    @Override
    public final jsapi.JsApiHandler createHandler() {
        return new BaseApiHandler();
    }
}
