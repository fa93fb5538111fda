package app.bridge;

import app.jsapi.HandlerProvider;
import app.jsapi.JsApiHandler;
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
