/*
 * Turns bottom-bar events into ZaoDianHomeView updates. A selection moves the pager to pos without
 * animation, refreshes bar colors, records the tab type and reports a tab-bar click. A click calls
 * onTabShow on the pager's current page and reports a double-click plus a tab-bar click. A bar
 * show or hide sets the current page's refreshing flag. Each method hands the whole call to
 * surgeon$dispatch when its key is supported.
 */
package com.talvovex.home;

import com.talvovex.home.tab.ASHomeTabWidgetBase;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

/**
 * 底部tab栏的点击、选中事件
 */
public class TabSelectListener implements ASHomeBottomBar.TabSelectedListener {
    private static transient ISurgeon $surgeonFlag;
    final ZaoDianHomeView view;

    TabSelectListener(ZaoDianHomeView view) {
        this.view = view;
    }

    @Override
    public void onTabClicked(int pos) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, pos});
        } else {
            // The page notified is the pager's current one, which may differ from pos.
            ASHomeTabWidgetBase pageView = view.getTabWidget(view.viewPager.getCurrentItem());
            if (pageView != null) {
                pageView.onTabShow();
            }
            HomePageStats.reportMuseButtonDoubleClick(view.openParams);
            try {
                // Any failure, such as pos outside tabItems, is swallowed so statistics never
                // break the click.
                HomePageStats.reportTabbarClick(view.tabItems.get(pos), true);
            } catch (Exception ignored) {

            }
        }
    }

    @Override
    public void onTabSelected(int pos) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, pos});
        } else {
            view.refreshBarStyle();
            // Moves only when needed; the move also fires TabPageChangeListener, which runs
            // showTab for pos.
            if (view.viewPager.getCurrentItem() != pos) {
                view.viewPager.setCurrentItem(pos, false);
            }

            ASHomeTabWidgetBase pageView = view.getTabWidget(view.viewPager.getCurrentItem());
            if (pageView != null) {
                pageView.onTabHide();
            }
            view.setCurrentTabId(pos);
            try {
                HomePageStats.reportTabbarClick(view.tabItems.get(pos), false);
            } catch (Exception ignored) {

            }
        }
    }

    @Override
    public void onTabBarStateChanged(boolean show) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, show});
            return;
        }
        // Only the page currently in the pager is updated.
        ASHomeTabWidgetBase pageView = view.getTabWidget(view.viewPager.getCurrentItem());
        if (pageView != null) {
            pageView.setRefreshing(show);
        }
    }
}
