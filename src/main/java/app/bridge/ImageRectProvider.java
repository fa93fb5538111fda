/*
 * A JS bridge handler factory: each createHandler call returns a new ImageRectUtil.
 */
package app.bridge;

import com.alrivik.brivanix.alinnkit.image.ImageRectUtil;

public final class ImageRectProvider implements jsbridge.HandlerProvider {
    @Override
    public final jsapi.JsApiHandler createHandler() {
        return new ImageRectUtil();
    }
}
