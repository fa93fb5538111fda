/*
 * A JS bridge handler factory: each createHandler call returns a new JSAPIHeartRateHandler
 * instance.
 */
package app.bridge;

import com.alrivik.feature.webwindow.injection.jssdk.handler.JSAPIHeartRateHandler;

public final class HeartRateHandlerProvider implements jsbridge.HandlerProvider {
    @Override
    public final jsapi.JsApiHandler createHandler() {
        return new JSAPIHeartRateHandler();
    }
}
