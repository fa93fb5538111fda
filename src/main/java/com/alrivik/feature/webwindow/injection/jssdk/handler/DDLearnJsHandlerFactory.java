/*
 * Supplies a new JSApisDDLearnHandler on every createHandler call instead of reusing one instance.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.alrivik.feature.ddlearn.jshandler.JSApisDDLearnHandler;

import jsbridge.HandlerProvider;
import jsapi.JsApiHandler;

public final class DDLearnJsHandlerFactory implements HandlerProvider {
    @Override
    public final JsApiHandler createHandler() {
        return new JSApisDDLearnHandler();
    }
}
