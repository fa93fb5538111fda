package com.alrivik.feature.webwindow.injection.jssdk.handler;

import jsapi.HandlerProvider;
import jsapi.JsApiHandler;

public final class SecondHandlerFactory implements HandlerProvider {
    @Override
    public final JsApiHandler create() {
        return new SecondJsApiHandler();
    }
}
