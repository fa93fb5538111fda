package chat.bridge;

public final class JsChatHandlerProvider implements jsbridge.HandlerProvider {
    @Override
    public final jsbridge.JsApiHandler createHandler() {
        return JsChatFactory.createHandler();
    }
}
