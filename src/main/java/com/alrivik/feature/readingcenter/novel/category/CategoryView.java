package com.alrivik.feature.readingcenter.novel.category;

import locator.BaseView;

/**
 * The category home page as its {@link CategoryPresenter} sees it: the presenter binds itself to
 * the page through setPresenter.
 */
public interface CategoryView extends BaseView {
}
