/*
 * Keeps the HomeScrollTabBar for a CameraTabRecyclerView scroll callback; it defines no methods of
 * its own.
 */
package com.alrivik.feature.study.home.tab;

public final class TabBarScrollCallback implements CameraTabRecyclerView.ScrollCallback {
    public final HomeScrollTabBar tabBar;
    public TabBarScrollCallback(HomeScrollTabBar tabBar) {
        this.tabBar = tabBar;
    }
}
