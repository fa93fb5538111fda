package app.bridge;

import jsbridge.HandlerProvider;
import jsapi.JsApiHandler;
import app.jsapi.tools.ToolsJsApiHandler;

/**
 * Returns a new ToolsJsApiHandler on every call. Nothing is cached.
 */
public final class ToolsHandlerProvider implements HandlerProvider {
    @Override
    public final JsApiHandler createHandler() {
        return new ToolsJsApiHandler();
    }
}
