/*
 * Supplies a new JSApiGeneralHandler as the JsApiHandler each time create is called.
 */
package app.bridge;

import com.alrivik.feature.webwindow.injection.jssdk.handler.JSApiGeneralHandler;

import jsapi.HandlerFactory;
import jsapi.JsApiHandler;

public final class JSApiHandlerFactory implements HandlerFactory {
    @Override
    public final JsApiHandler create() {
        return new JSApiGeneralHandler();
    }
}
