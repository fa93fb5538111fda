package app.bridge;

import com.alrivik.feature.study.compass.CompassJsApiHandler;

import jsbridge.HandlerProvider;
import jsapi.JsApiHandler;

/**
 * Returns a new CompassJsApiHandler on every call. Nothing is cached.
 */
public final class CompassHandlerProvider implements HandlerProvider {
    @Override
    public final JsApiHandler createHandler() {
        return new CompassJsApiHandler();
    }
}
