package com.alrivik.feature.readingcenter.novel.bookstore;

import locator.BaseView;

import com.alrivik.ui.widget.WidgetView;

/**
 * 书城容器视图接口
 */
public interface BookStoreContainerView extends BaseView, WidgetView {
}
