/*
 * A JS bridge handler factory: each createHandler call returns a new AlinnkitImageJsApi.
 */
package app.bridge;

import com.alrivik.brivanix.alinnkit.image.AlinnkitImageJsApi;

public final class AlinnkitImageJsApiProvider implements jsbridge.HandlerProvider {
    @Override
    public final jsapi.JsApiHandler createHandler() {
        return new AlinnkitImageJsApi();
    }
}
