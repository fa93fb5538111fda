/*
 * A JS bridge factory: each createHandler call returns a new PlayerHandler.
 */
package app.bridge;

import player.PlayerHandler;

public final class PlayerProvider implements jsbridge.HandlerProvider {
    @Override
    public final jsapi.JsApiHandler createHandler() {
        return new PlayerHandler();
    }
}
