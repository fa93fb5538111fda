/*
 * Supplies a new AnswerJsApiHandler on each createHandler call, holding no state.
 */
package app.bridge;

import com.alrivik.feature.answer.AnswerJsApiHandler;

import jsbridge.HandlerProvider;
import jsapi.JsApiHandler;

public final class AnswerHandlerProvider implements HandlerProvider {
    @Override
    public final JsApiHandler createHandler() {
        return new AnswerJsApiHandler();
    }
}
