package com.alrivik.feature.webwindow.injection.jssdk.handler;

import jshandler.HandlerProvider;
import jshandler.JsApiHandler;

public final class VideoHandlerFactory implements HandlerProvider {
    @Override
    public final JsApiHandler createHandler() {
        return new MediaJsApiHandler();
    }
}
