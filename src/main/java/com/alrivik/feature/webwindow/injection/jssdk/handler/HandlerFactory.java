/*
 * Provider that returns a new CustomJsApiHandler on every createHandler call.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

public final class HandlerFactory implements jsbridge.HandlerProvider {
    @Override
    public final jsapi.JsApiHandler createHandler() {
        return new CustomJsApiHandler();
    }
}
