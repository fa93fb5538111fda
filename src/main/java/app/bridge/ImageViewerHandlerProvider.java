/*
 * Supplies a fresh ImageViewerJsApiHandler on every createHandler call; nothing is cached in the
 * provider.
 */
package app.bridge;

import com.alrivik.feature.study.imageviewer.ImageViewerJsApiHandler;

import jsbridge.HandlerProvider;
import jsapi.JsApiHandler;

public final class ImageViewerHandlerProvider implements HandlerProvider {
    @Override
    public final JsApiHandler createHandler() {
        return new ImageViewerJsApiHandler();
    }
}
