/*
 * Supplies a new ExtraJsApiHandler per createHandler call and keeps no state.
 */
package app.bridge;

import jsbridge.HandlerProvider;
import jsapi.JsApiHandler;
import app.jsapi.extra.ExtraJsApiHandler;

public final class ExtraHandlerProvider implements HandlerProvider {
    @Override
    public final JsApiHandler createHandler() {
        return new ExtraJsApiHandler();
    }
}
