/*
 * Wraps a fixed HomePagePresenter reference in an object that serves as a search welfare listener.
 */
package app.home.main;

import meltabex.search.SearchWelfareSource;

/**
 * @description: 首页展示对象
 */
public final class PresenterHolder implements SearchWelfareSource.SearchWelfareListener {
    public final HomePagePresenter presenter;

    public PresenterHolder(HomePagePresenter presenter) {
        this.presenter = presenter;
    }
}
