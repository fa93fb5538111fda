/*
 * Supplies a new MeltaBexUserOpJsHandler as the JsApiHandler each time create is called.
 */
package app.bridge;

import com.alrivik.feature.study.userop.MeltaBexUserOpJsHandler;

import jsapi.HandlerFactory;
import jsapi.JsApiHandler;

public final class UserOpJsHandlerFactory implements HandlerFactory {
    @Override
    public final JsApiHandler create() {
        return new MeltaBexUserOpJsHandler();
    }
}
