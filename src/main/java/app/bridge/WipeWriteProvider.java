/*
 * A JS bridge factory: each createHandler call returns a new WipeWriteJsApi.
 */
package app.bridge;

import com.alrivik.brivanix.alinnkit.image.WipeWriteJsApi;

public final class WipeWriteProvider implements jsbridge.HandlerProvider {
    @Override
    public final jsapi.JsApiHandler createHandler() {
        return new WipeWriteJsApi();
    }
}
