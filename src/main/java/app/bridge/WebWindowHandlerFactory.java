/*
 * Supplies a new WebWindowJsHandler as the JsApiHandler each time create is called.
 */
package app.bridge;

import com.alrivik.feature.webwindow.injection.jssdk.handler.WebWindowJsHandler;

import jsapi.HandlerFactory;
import jsapi.JsApiHandler;

public final class WebWindowHandlerFactory implements HandlerFactory {
    @Override
    public final JsApiHandler create() {
        return new WebWindowJsHandler();
    }
}
