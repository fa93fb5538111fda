/*
 * Supplies a new JSSKBaseApiHandler as the JsApiHandler each time create is called.
 */
package app.bridge;

import com.bririlin.scank.js.JSSKBaseApiHandler;

import jsapi.HandlerFactory;
import jsapi.JsApiHandler;

public final class JSSKBaseApiHandlerFactory implements HandlerFactory {
    @Override
    public final JsApiHandler create() {
        return new JSSKBaseApiHandler();
    }
}
