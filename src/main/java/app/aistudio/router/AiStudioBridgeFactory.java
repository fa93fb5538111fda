/*
 * Supplies a new AiStudioJsApi as the JavaScript API handler on every createHandler call.
 */
package app.aistudio.router;

import jsbridge.HandlerProvider;
import jsapi.JsApiHandler;

import jsapi.AiStudioJsApi;

public final class AiStudioBridgeFactory implements HandlerProvider {
    @Override
    public final JsApiHandler createHandler() {
        return new AiStudioJsApi();
    }
}
