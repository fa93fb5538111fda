/*
 * Runs after a scope is chosen. It reads the effective search type, shows it on the title view and
 * tells the registered ModeCallback.
 */
package com.norveza.platform.search;

import locator.ServiceLocator;

/**
 * 读取当前搜索类型，更新标题栏的范围文字并通知监听者
 */
public final class SearchTitleRefresher implements Runnable {
    public final SearchTitleView titleView;

    public SearchTitleRefresher(SearchTitleView view) {
        this.titleView = view;
    }

    @Override
    public final void run() {
        SearchTitleView view = this.titleView;
        // getSearchType returns 0 while whole-site search is disabled, so the title and callback
        // then see 0 whatever was saved.
        int mode = SearchTypeStore.getSearchType();
        view.setModeText(mode);
        SearchTitleView.ModeCallback callback = ServiceLocator.get(SearchTitleView.ModeCallback.class);
        callback.onModeChanged(mode);
    }
}
