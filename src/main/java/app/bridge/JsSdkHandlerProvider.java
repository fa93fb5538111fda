/*
 * A JS bridge handler factory: each createHandler call returns a new JsSdkHandler instance.
 */
package app.bridge;

import com.alrivik.feature.webwindow.injection.jssdk.handler.JsSdkHandler;

public final class JsSdkHandlerProvider implements jsbridge.HandlerProvider {
    @Override
    public final jsapi.JsApiHandler createHandler() {
        return new JsSdkHandler();
    }
}
