/*
 * Supplies a new JSApiARHandler as the JsApiHandler each time create is called.
 */
package app.bridge;

import com.alrivik.feature.webwindow.injection.jssdk.handler.JSApiARHandler;

import jsapi.HandlerFactory;
import jsapi.JsApiHandler;

public final class JSApiARHandlerFactory implements HandlerFactory {
    @Override
    public final JsApiHandler create() {
        return new JSApiARHandler();
    }
}
