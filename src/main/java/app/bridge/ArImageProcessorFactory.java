/*
 * Supplies a new ArImageProcessor as the JsApiHandler each time create is called.
 */
package app.bridge;

import com.alrivik.brivanix.alinnkit.image.ArImageProcessor;

import jsapi.HandlerFactory;
import jsapi.JsApiHandler;

public final class ArImageProcessorFactory implements HandlerFactory {
    @Override
    public final JsApiHandler create() {
        return new ArImageProcessor();
    }
}
