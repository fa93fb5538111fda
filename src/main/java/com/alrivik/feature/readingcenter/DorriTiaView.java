package com.alrivik.feature.readingcenter;

import com.alrivik.feature.readingcenter.home.TabItem;

import java.util.List;
import java.util.Map;

import mvp.Presenter;

/**
 * Tabs here are identified by string tag, not by index as in DorriTiaPageView.
 */
public interface DorriTiaView extends Presenter {

    void openPage(String url, Map<String, String> params);

    void showTitle(String title);

    void showTab(String tabTag);

    void setLoading(boolean loading);

    boolean isEmpty();

    void refresh();

    String getCurrentTabTag();

    List<TabItem> getDorriTiaItems();
}
