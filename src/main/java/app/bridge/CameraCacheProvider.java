/*
 * A JS bridge factory: each createHandler call returns a new CameraCacheJsApi.
 */
package app.bridge;

import camera.jsapi.CameraCacheJsApi;

public final class CameraCacheProvider implements jsbridge.HandlerProvider {
    @Override
    public final jsapi.JsApiHandler createHandler() {
        return new CameraCacheJsApi();
    }
}
