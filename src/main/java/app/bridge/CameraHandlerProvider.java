/*
 * A JS bridge handler factory: each createHandler call returns a new CameraJsHandler instance.
 */
package app.bridge;

import com.alrivik.feature.webwindow.injection.jssdk.handler.CameraJsHandler;

public final class CameraHandlerProvider implements jsbridge.HandlerProvider {
    @Override
    public final jsapi.JsApiHandler createHandler() {
        return new CameraJsHandler();
    }
}
