/*
 * Kotlin one-argument callback that turns a guide query item into a call to
 * SearchPagePresenter.onGuideItemClick on the captured presenter; the result is always null.
 */
package com.alrivik.feature.searchpage.main;

import kotlin.jvm.functions.Function1;

import com.alrivik.feature.searchpage.guide.SearchGuideQueryItem;

public final class SearchGuideItemCallback implements Function1 {
    public final SearchPagePresenter presenter;

    public SearchGuideItemCallback(SearchPagePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final Object invoke(Object item) {
        SearchGuideQueryItem queryItem = (SearchGuideQueryItem) item;
        SearchPagePresenter.onGuideItemClick(this.presenter, queryItem);
        return null;
    }
}
