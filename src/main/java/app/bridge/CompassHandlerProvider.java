package app.bridge;

import com.alrivik.feature.study.compass.CompassJsApiHandler;

import app.jsapi.HandlerProvider;
import app.jsapi.JsApiHandler;

/**
 * Returns a new CompassJsApiHandler on every call. Nothing is cached.
 */
public final class CompassHandlerProvider implements HandlerProvider {
    @Override
    public final JsApiHandler createHandler() {
        return new CompassJsApiHandler();
    }
}
