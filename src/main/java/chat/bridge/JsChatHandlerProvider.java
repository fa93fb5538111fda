/*
 * Supplies handlers by delegating to JsChatFactory.createHandler, so its hook applies.
 */
package chat.bridge;

public final class JsChatHandlerProvider implements jsbridge.HandlerProvider {
    @Override
    public final jsapi.JsApiHandler createHandler() {
        return JsChatFactory.createHandler();
    }
}
