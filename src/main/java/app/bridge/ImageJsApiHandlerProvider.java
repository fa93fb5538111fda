/*
 * Supplies a new ImageJsApiHandler on each createHandler call and keeps no state.
 */
package app.bridge;

import com.alrivik.brivanix.alinnkit.image.ImageJsApiHandler;

import jsbridge.HandlerProvider;
import jsapi.JsApiHandler;

public final class ImageJsApiHandlerProvider implements HandlerProvider {
    @Override
    public final JsApiHandler createHandler() {
        return new ImageJsApiHandler();
    }
}
