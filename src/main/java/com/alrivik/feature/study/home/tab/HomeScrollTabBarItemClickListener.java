/*
 * Forwards each click that SafeClickListener hands to onSafeClick to the static
 * HomeScrollTabBar.handleItemClick, passing the tab bar given at construction.
 */
package com.alrivik.feature.study.home.tab;

import android.view.View;

import listener.SafeClickListener;

public class HomeScrollTabBarItemClickListener extends SafeClickListener {

    final HomeScrollTabBar tabBar;

    HomeScrollTabBarItemClickListener(HomeScrollTabBar homeScrollTabBar) {
        this.tabBar = homeScrollTabBar;
    }

    @Override
    protected void onSafeClick(View v) {
        HomeScrollTabBar.handleItemClick(this.tabBar);
    }

}
