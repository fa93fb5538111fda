/*
 * Click handler that calls HomeScrollTabBar.toggleExpand on the tab bar it was built with; when
 * the $surgeonFlag hook supports id 1, the click is passed to the hook instead.
 */
package com.alrivik.feature.study.home.tab;

import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import listener.SafeClickListener;

public class TabBarClickListener extends SafeClickListener {
    private static transient ISurgeon $surgeonFlag;
    final HomeScrollTabBar tabBar;

    TabBarClickListener(HomeScrollTabBar homeScrollTabBar) {
        this.tabBar = homeScrollTabBar;
    }

    @Override
    protected void onSafeClick(View view) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, view});
        } else {
            HomeScrollTabBar.toggleExpand(this.tabBar);
        }
    }
}
