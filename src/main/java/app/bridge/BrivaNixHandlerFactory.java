/*
 * Supplies a new BrivaNixJsHandler as the JsApiHandler on every create call.
 */
package app.bridge;

import jsapi.HandlerFactory;
import jsapi.JsApiHandler;
import brivanix.BrivaNixJsHandler;

public final class BrivaNixHandlerFactory implements HandlerFactory {
    @Override
    public final JsApiHandler create() {
        return new BrivaNixJsHandler();
    }
}
