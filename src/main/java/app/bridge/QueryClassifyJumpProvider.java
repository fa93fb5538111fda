/*
 * A JS bridge handler factory: each createHandler call returns a new QueryClassifyJumpHandler
 * instance.
 */
package app.bridge;

import com.alrivik.brivanix.alinnkit.image.QueryClassifyJumpHandler;

public final class QueryClassifyJumpProvider implements jsbridge.HandlerProvider {
    @Override
    public final jsapi.JsApiHandler createHandler() {
        return new QueryClassifyJumpHandler();
    }
}
