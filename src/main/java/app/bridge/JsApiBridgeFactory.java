/*
 * Supplies a new JsApiBridge as the JsApiHandler on every create call.
 */
package app.bridge;

import app.home.main.JsApiBridge;
import jsapi.HandlerFactory;
import jsapi.JsApiHandler;

public final class JsApiBridgeFactory implements HandlerFactory {
    @Override
    public final JsApiHandler create() {
        return new JsApiBridge();
    }
}
