/*
 * Supplies a new HybridJsHandler as the JsApiHandler on every create call.
 */
package app.bridge;

import hybrid.HybridJsHandler;
import jsapi.HandlerFactory;
import jsapi.JsApiHandler;

public final class HybridJsHandlerFactory implements HandlerFactory {
    @Override
    public final JsApiHandler create() {
        return new HybridJsHandler();
    }
}
