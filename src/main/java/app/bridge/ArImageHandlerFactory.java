/*
 * Supplies a new ArImageHandler as the JsApiHandler each time create is called.
 */
package app.bridge;

import com.alrivik.brivanix.alinnkit.image.ArImageHandler;

import jsapi.HandlerFactory;
import jsapi.JsApiHandler;

public final class ArImageHandlerFactory implements HandlerFactory {
    @Override
    public final JsApiHandler create() {
        return new ArImageHandler();
    }
}
