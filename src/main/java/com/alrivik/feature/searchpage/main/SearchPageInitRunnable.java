/*
 * Deferred setup step that fills the search bar input with the presenter's home topic and then
 * refreshes the AI model manager.
 */
package com.alrivik.feature.searchpage.main;

import aimodel.AiModelManager;

public final class SearchPageInitRunnable implements Runnable {
    public final SearchPagePresenter presenter;

    public SearchPageInitRunnable(SearchPagePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        SearchPagePresenter presenter = this.presenter;
        // When the search bar presenter is still null at run time, both steps are skipped,
        // including the model refresh.
        if (SearchPagePresenter.getSearchBarPresenter(presenter) != null) {
            SearchPagePresenter.getSearchBarPresenter(presenter).setInputText(SearchPagePresenter.getHomeTopic(presenter));
            AiModelManager.INSTANCE.refresh();
        }
    }
}
