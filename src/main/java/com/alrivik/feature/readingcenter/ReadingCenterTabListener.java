package com.alrivik.feature.readingcenter;

import locator.BaseView;

/**
 * 阅读中心tab相关页面的回调
 */
public interface ReadingCenterTabListener extends BaseView {

    /**
     * tab切换时的通知
     */
    void onTabChanged(String tabTag);
}
