/*
 * Supplies a new AiTranslateJsApiHandler for each handler request from the bridge.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import jsbridge.HandlerProvider;
import jsapi.JsApiHandler;

public final class AiTranslateHandlerFactory implements HandlerProvider {
    @Override
    public final JsApiHandler createHandler() {
        return new AiTranslateJsApiHandler();
    }
}
