package com.alrivik.feature.webwindow.injection.jssdk.handler;

import jsapi.HandlerProvider;
import jsapi.JsApiHandler;

public final class OperationHandlerFactory implements HandlerProvider {
    @Override
    public final JsApiHandler createHandler() {
        return new OperationJsHandler();
    }
}
