package feedback.bridge;

import jsapi.HandlerFactory;
import jsapi.JsApiExecutor;

/**
 * 反馈功能 JSAPI 持有者
 * 
 * 用于将 JsApiExecutor 包装为 JSApiHandlerFactory
 */
public final class FeedbackHolder implements HandlerFactory {
    /**
     * Set once in the constructor, so create always returns this same executor.
     */
    public final JsApiExecutor handler;

    public FeedbackHolder(JsApiExecutor handler) {
        this.handler = handler;
    }

    @Override
    public final JsApiExecutor create() {
        return handler;
    }
}
