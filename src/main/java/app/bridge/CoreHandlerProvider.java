/*
 * Supplies a new CoreJsApiHandler per createHandler call and holds no state.
 */
package app.bridge;

import jsbridge.HandlerProvider;
import jsapi.JsApiHandler;
import app.jsapi.core.CoreJsApiHandler;

public final class CoreHandlerProvider implements HandlerProvider {
    @Override
    public final JsApiHandler createHandler() {
        return new CoreJsApiHandler();
    }
}
