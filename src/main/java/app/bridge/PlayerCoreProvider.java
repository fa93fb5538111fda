/*
 * A JS bridge handler factory: each createHandler call returns a new PlayerCore instance.
 */
package app.bridge;

import com.alrivik.feature.webwindow.injection.jssdk.handler.PlayerCore;

public final class PlayerCoreProvider implements jsbridge.HandlerProvider {
    @Override
    public final jsapi.JsApiHandler createHandler() {
        return new PlayerCore();
    }
}
