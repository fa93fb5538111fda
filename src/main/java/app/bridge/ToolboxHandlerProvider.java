package app.bridge;

import com.alrivik.feature.webwindow.injection.jssdk.handler.ToolboxJsApiHandler;

import jsbridge.HandlerProvider;
import jsapi.JsApiHandler;

/**
 * Returns a new ToolboxJsApiHandler on every call. Nothing is cached.
 */
public final class ToolboxHandlerProvider implements HandlerProvider {
    @Override
    public final JsApiHandler createHandler() {
        return new ToolboxJsApiHandler();
    }
}
