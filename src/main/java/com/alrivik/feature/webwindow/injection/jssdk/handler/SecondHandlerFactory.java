/*
 * Creates a new SecondJsApiHandler on every create call.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import jsapi.HandlerFactory;
import jsapi.JsApiHandler;

public final class SecondHandlerFactory implements HandlerFactory {
    @Override
    public final JsApiHandler create() {
        return new SecondJsApiHandler();
    }
}
