/*
 * A JS bridge factory: each createHandler call returns a new TopicAdjustJsApi.
 */
package app.bridge;

import camera.topic.TopicAdjustJsApi;

public final class TopicAdjustProvider implements jsbridge.HandlerProvider {
    @Override
    public final jsapi.JsApiHandler createHandler() {
        return new TopicAdjustJsApi();
    }
}
