/*
 * Wrapper carrying one final SearchPagePresenter reference and nothing else.
 */
package com.alrivik.feature.searchpage.main;

public final class SearchPagePresenterHolder {
    public final SearchPagePresenter presenter;

    public SearchPagePresenterHolder(SearchPagePresenter presenter) {
        this.presenter = presenter;
    }
}
