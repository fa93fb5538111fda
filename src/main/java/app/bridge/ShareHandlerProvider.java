/*
 * A JS bridge handler factory: each createHandler call returns a new ShareJsHandler instance.
 */
package app.bridge;

import com.alrivik.feature.webwindow.injection.jssdk.handler.ShareJsHandler;

public final class ShareHandlerProvider implements jsbridge.HandlerProvider {
    @Override
    public final jsapi.JsApiHandler createHandler() {
        return new ShareJsHandler();
    }
}
