/*
 * A JS bridge handler factory: each createHandler call returns a new LearnJsHandler instance.
 */
package app.bridge;

import com.alrivik.feature.webwindow.injection.jssdk.handler.LearnJsHandler;

public final class ContactsHandlerProvider implements jsbridge.HandlerProvider {
    @Override
    public final jsapi.JsApiHandler createHandler() {
        return new LearnJsHandler();
    }
}
