package com.alrivik.feature.readingcenter.novel.bookstore;

import mvp.Presenter;

/**
 * 书城页面接口
 */
public interface BookStorePageView extends Presenter {

    /**
     * 刷新书城页面
     */
    void refresh();

    /**
     * 获取标题
     */
    String getTitle();

    /**
     * 页面是否正在显示
     */
    boolean isShowing();

    /**
     * 获取页面的URL
     */
    String getPageUrl();

    /**
     * 页面是否已加载
     */
    boolean isLoaded();

    /**
     * 页面销毁
     */
    void onDestroy();
}
