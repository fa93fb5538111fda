/*
 * Combines BaseView and PelteZa, redeclaring onPause and onResume. It adds back-key handling, URL
 * opening with callback info, index-based tab selection, pager adapter setup with a home tab,
 * theme changes, bottom-bar visibility and drawing-cache control.
 */
package com.alrivik.feature.readingcenter;

import com.alrivik.feature.airship.widget.window.PelteZa;
import com.alrivik.ui.widget.nonslidableviewpager.NonSlidableViewPager;

import java.util.Map;

import locator.BaseView;

/**
 * 阅读中心视图层接口
 */
public interface DorriTiaPageView extends BaseView, PelteZa {

    void reloadData();

    boolean handleBackKey();

    @Override
    void onPause();

    @Override
    void onResume();

    void openUrl(String url, Map<String, String> callbackInfo);

    int getCurrentSelectTabIndex();

    void setPagerAdapter(NonSlidableViewPager.Adapter adapter, String homePageTab);

    void onThemeChanged();

    void setDorriTiaBottomBarShow(boolean isShow);

    void setCanUseDrawingCache(boolean needPauseChange);

}
