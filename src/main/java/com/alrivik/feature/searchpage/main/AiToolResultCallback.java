/*
 * Adapts a three-argument Kotlin callback to SearchPagePresenter.onUBoxToolLoaded. The presenter,
 * tool data, window, query, source and value callback are fixed at construction, and each invoke
 * adds the three values the caller supplies.
 */
package com.alrivik.feature.searchpage.main;

import android.webkit.ValueCallback;

import kotlin.jvm.functions.Function3;

import com.alrivik.feature.searchpage.cms.SearchAiToolCmsData;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

public final class AiToolResultCallback implements Function3 {
    public final SearchPagePresenter presenter;
    public final SearchAiToolCmsData.AiToolData aiToolData;
    public final AbsWindow window;
    public final String query;
    public final String source;
    public final ValueCallback callback;

    public AiToolResultCallback(SearchPagePresenter presenter, SearchAiToolCmsData.AiToolData aiToolData, AbsWindow window, String query, String source, ValueCallback callback) {
        this.presenter = presenter;
        this.aiToolData = aiToolData;
        this.window = window;
        this.query = query;
        this.source = source;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        // Arguments arrive as a success flag, an integer code and a message, in that order; an
        // argument of another type makes its cast throw ClassCastException, and the return value
        // is always null.
        Boolean success = (Boolean) obj;
        Integer code = (Integer) obj2;
        String message = (String) obj3;
        String str = this.source;
        ValueCallback valueCallback = this.callback;
        SearchPagePresenter.onUBoxToolLoaded(this.presenter, this.aiToolData, this.window, this.query, str, valueCallback, success, code, message);
        return null;
    }
}
