/*
 * Creates a new AuxiliaryJsApiHandler as its JS API executor on each call to create.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import jsapi.HandlerFactory;
import jsapi.JsApiExecutor;

public final class HandlerFactoryFour implements HandlerFactory {
    @Override
    public final JsApiExecutor create() {
        return new AuxiliaryJsApiHandler();
    }
}
