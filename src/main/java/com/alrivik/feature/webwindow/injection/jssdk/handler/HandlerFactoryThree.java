package com.alrivik.feature.webwindow.injection.jssdk.handler;

import jsapi.JSApiHandlerFactory;
import jsapi.JsApiExecutor;

public final class HandlerFactoryThree implements JSApiHandlerFactory {
    @Override
    public final JsApiExecutor create() {
        return new CommonJsApiHandler();
    }
}
