package app.bridge;

import com.alrivik.feature.webwindow.injection.jssdk.handler.JSApiWebHandler;

import jsbridge.HandlerProvider;
import jsapi.JsApiHandler;

/**
 * Returns a new JSApiWebHandler on every call. Nothing is cached.
 */
public final class WebHandlerProvider implements HandlerProvider {
    @Override
    public final JsApiHandler createHandler() {
        return new JSApiWebHandler();
    }
}
