/*
 * A JS bridge handler factory: each createHandler call returns a new AlinnkitImageHandler.
 */
package app.bridge;

import com.alrivik.brivanix.alinnkit.image.AlinnkitImageHandler;

public final class AlinnkitImageProvider implements jsbridge.HandlerProvider {
    @Override
    public final jsapi.JsApiHandler createHandler() {
        return new AlinnkitImageHandler();
    }
}
