/*
 * Unlike the factories that construct a handler, create returns the shared
 * ArImageSingleton.INSTANCE, so every caller gets the same object.
 */
package app.bridge;

import com.alrivik.brivanix.alinnkit.image.ArImageSingleton;

import jsapi.HandlerFactory;
import jsapi.JsApiHandler;

public final class ArSingletonFactory implements HandlerFactory {
    @Override
    public final JsApiHandler create() {
        return ArImageSingleton.INSTANCE;
    }
}
