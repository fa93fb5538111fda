package app.bridge;

import com.alrivik.feature.webwindow.injection.jssdk.handler.SystemJsApiHandler;

import jsbridge.HandlerProvider;
import jsapi.JsApiHandler;

/**
 * Returns a new SystemJsApiHandler on every call. Nothing is cached.
 */
public final class SystemHandlerProvider implements HandlerProvider {
    @Override
    public final JsApiHandler createHandler() {
        return new SystemJsApiHandler();
    }
}
