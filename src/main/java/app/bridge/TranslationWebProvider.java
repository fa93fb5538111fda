/*
 * A JS bridge handler factory: each createHandler call returns a new TranslationWebHandler
 * instance.
 */
package app.bridge;

import com.alrivik.feature.study.main.translation.web.TranslationWebHandler;

public final class TranslationWebProvider implements jsbridge.HandlerProvider {
    @Override
    public final jsapi.JsApiHandler createHandler() {
        return new TranslationWebHandler();
    }
}
