/*
 * Supplies a fresh BridgeJsApiHandler every time createHandler is called; the provider itself
 * holds nothing.
 */
package app.bridge;

import com.alrivik.feature.webwindow.injection.jssdk.handler.BridgeJsApiHandler;

import jsbridge.HandlerProvider;
import jsapi.JsApiHandler;

public final class BridgeHandlerProvider implements HandlerProvider {
    @Override
    public final JsApiHandler createHandler() {
        return new BridgeJsApiHandler();
    }
}
