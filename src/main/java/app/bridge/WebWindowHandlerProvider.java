/*
 * A JS bridge handler factory: each createHandler call returns a new WebWindowJsHandler instance.
 */
package app.bridge;

import com.alrivik.feature.webwindow.injection.jssdk.handler.WebWindowJsHandler;

public final class WebWindowHandlerProvider implements jsbridge.HandlerProvider {
    @Override
    public final jsapi.JsApiHandler createHandler() {
        return new WebWindowJsHandler();
    }
}
