package com.alrivik.feature.webwindow.injection.jssdk.handler;

import jsapi.HandlerProvider;
import jsapi.JsApiHandler;

public final class ThirdHandlerFactory implements HandlerProvider {
    @Override
    public final JsApiHandler create() {
        return new ThirdJsApiHandler();
    }
}
