package com.alrivik.feature.webwindow.injection.jssdk.handler;

public final class HandlerFactory implements jshandler.HandlerProvider {
    @Override
    public final jshandler.JsApiHandler create() {
        return new CustomJsApiHandler();
    }
}
