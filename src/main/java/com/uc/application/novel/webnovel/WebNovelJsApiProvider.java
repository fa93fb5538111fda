package com.uc.application.novel.webnovel;

import jsapi.HandlerProvider;
import jsapi.JsApiHandler;

public final class WebNovelJsApiProvider implements HandlerProvider {

    public final WebNovelJsApi jsApi;

    public WebNovelJsApiProvider(WebNovelJsApi jsApi) {
        this.jsApi = jsApi;
    }

    @Override
    public final JsApiHandler getHandler() {
        return this.jsApi;
    }
}
