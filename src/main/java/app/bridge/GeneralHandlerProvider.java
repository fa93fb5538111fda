/*
 * Supplies a fresh GeneralJsApiHandler whenever createHandler is called; the provider holds
 * nothing between calls.
 */
package app.bridge;

import com.alrivik.feature.webwindow.injection.jssdk.handler.GeneralJsApiHandler;

import jsbridge.HandlerProvider;
import jsapi.JsApiHandler;

public final class GeneralHandlerProvider implements HandlerProvider {
    @Override
    public final JsApiHandler createHandler() {
        return new GeneralJsApiHandler();
    }
}
