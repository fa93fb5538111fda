/*
 * Supplies a new AlinnImageJsApiHandler on each createHandler call and keeps no state.
 */
package app.bridge;

import com.alrivik.brivanix.alinnkit.image.AlinnImageJsApiHandler;

import jsbridge.HandlerProvider;
import jsapi.JsApiHandler;

public final class AlinnHandlerProvider implements HandlerProvider {
    @Override
    public final JsApiHandler createHandler() {
        return new AlinnImageJsApiHandler();
    }
}
