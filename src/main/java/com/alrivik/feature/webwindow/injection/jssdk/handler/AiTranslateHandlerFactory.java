package com.alrivik.feature.webwindow.injection.jssdk.handler;

import jshandler.HandlerProvider;
import jshandler.JsApiHandler;

public final class AiTranslateHandlerFactory implements HandlerProvider {
    @Override
    public final JsApiHandler createHandler() {
        return new AiJsApiHandler();
    }
}
