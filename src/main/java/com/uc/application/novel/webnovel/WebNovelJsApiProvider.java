/*
 * Handler factory that returns, on every create call, the one WebNovelJsApi it was built with, so
 * no new handlers are made.
 */
package com.uc.application.novel.webnovel;

import jsapi.HandlerFactory;
import jsapi.JsApiHandler;

public final class WebNovelJsApiProvider implements HandlerFactory {

    public final WebNovelJsApi jsApi;

    public WebNovelJsApiProvider(WebNovelJsApi jsApi) {
        this.jsApi = jsApi;
    }

    @Override
    public final JsApiHandler create() {
        return this.jsApi;
    }
}
