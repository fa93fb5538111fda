/*
 * Supplies a new JsApiFilterApply handler on every createHandler call, keeping no state.
 */
package app.bridge;

import com.alrivik.feature.study.filter.JsApiFilterApply;

import jsbridge.HandlerProvider;
import jsapi.JsApiHandler;

public final class FilterHandlerProvider implements HandlerProvider {
    @Override
    public final JsApiHandler createHandler() {
        return new JsApiFilterApply();
    }
}
