/*
 * Holds the HomeScrollTabBar it is built for as an OnTabChangeListener, without overriding any
 * callback here.
 */
package com.alrivik.feature.study.home.tab;

public final class HomeScrollTabClickListener implements CameraTabRecyclerView.OnTabChangeListener {
    public final HomeScrollTabBar tabBar;

    public HomeScrollTabClickListener(HomeScrollTabBar homeScrollTabBar) {
        this.tabBar = homeScrollTabBar;
    }
}
