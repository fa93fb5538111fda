/*
 * A JS bridge handler factory: each createHandler call returns a new ShellVideoPlayer instance.
 */
package app.bridge;

import com.alrivik.feature.webwindow.injection.jssdk.handler.ShellVideoPlayer;

public final class ShellVideoPlayerProvider implements jsbridge.HandlerProvider {
    @Override
    public final jsapi.JsApiHandler createHandler() {
        return new ShellVideoPlayer();
    }
}
