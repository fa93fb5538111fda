/*
 * Supplies a new AnswerPageJsApiHandler each time createHandler runs and keeps no state.
 */
package app.bridge;

import com.alrivik.feature.answer.AnswerPageJsApiHandler;

import jsbridge.HandlerProvider;
import jsapi.JsApiHandler;

public final class AnswerPageHandlerProvider implements HandlerProvider {
    @Override
    public final JsApiHandler createHandler() {
        return new AnswerPageJsApiHandler();
    }
}
