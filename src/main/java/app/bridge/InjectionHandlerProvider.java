/*
 * A JS bridge handler factory: each createHandler call returns a new InjectionJsHandler instance.
 */
package app.bridge;

import com.alrivik.feature.webwindow.injection.jssdk.handler.InjectionJsHandler;

public final class InjectionHandlerProvider implements jsbridge.HandlerProvider {
    @Override
    public final jsapi.JsApiHandler createHandler() {
        return new InjectionJsHandler();
    }
}
