/*
 * Creates a new ThirdJsApiHandler on every create call.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import jsapi.HandlerFactory;
import jsapi.JsApiHandler;

public final class ThirdHandlerFactory implements HandlerFactory {
    @Override
    public final JsApiHandler create() {
        return new ThirdJsApiHandler();
    }
}
