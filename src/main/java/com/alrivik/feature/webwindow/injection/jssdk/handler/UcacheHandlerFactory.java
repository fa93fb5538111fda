/*
 * Supplies a new UcacheJsHandler each time the JS bridge asks this provider for a handler, reusing
 * the handler class from the ucache feature.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.alrivik.feature.ucache.UcacheJsHandler;

import jsbridge.HandlerProvider;
import jsapi.JsApiHandler;

public final class UcacheHandlerFactory implements HandlerProvider {
    @Override
    public final JsApiHandler createHandler() {
        return new UcacheJsHandler();
    }
}
