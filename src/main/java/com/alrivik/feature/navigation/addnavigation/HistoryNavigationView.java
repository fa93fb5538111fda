/*
 * View contract for the history list, exposing its ListView and a loading-state toggle.
 */
package com.alrivik.feature.navigation.addnavigation;

import android.widget.ListView;

import locator.BaseView;

public interface HistoryNavigationView extends BaseView {
    ListView getListView();
    void setLoading(boolean loading);
}
