package app.bridge;

import com.alrivik.brivanix.alinnkit.image.AlinnImageJsApiHandler;

import app.jsapi.HandlerProvider;
import app.jsapi.JsApiHandler;

/**
 * Returns a new AlinnImageJsApiHandler on every call. Nothing is cached.
 */
public final class AlinnHandlerProvider implements HandlerProvider {
    @Override
    public final JsApiHandler createHandler() {
        return new AlinnImageJsApiHandler();
    }
}
