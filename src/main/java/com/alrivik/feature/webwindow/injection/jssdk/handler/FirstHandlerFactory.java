/*
 * Creates a new FirstJsApiHandler on every create call.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import jsapi.HandlerFactory;
import jsapi.JsApiHandler;

public final class FirstHandlerFactory implements HandlerFactory {
    @Override
    public final JsApiHandler create() {
        return new FirstJsApiHandler();
    }
}
