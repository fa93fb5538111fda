/*
 * Hosts a horizontal ProTabLayout of search-result category titles and keeps its selection in step
 * with a bound ViewPager2. setTabData rebuilds the tabs from a list of SearchResultItem, each tab
 * with its own ASSearchResultTitleItemView. setupViewPager then wires two callbacks: page changes
 * select the matching tab, and tab selections move the pager and rebind each tab view's selected
 * look. A selectionSuppressed flag, shared with SelectionResetTask, keeps category-click
 * statistics from being sent while tabs are rebuilt. A task posted after each tab selection clears
 * that flag.
 */
package com.talvovex.search.result;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

import com.talvovex.search.SearchStatTracker;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.tablayout.ProTabLayout;
import app.lookup.ActionHandler;
import util.DimenUtil;

import java.util.List;

/**
 * 标题Title Tab页 使用{@link ProTabLayout} 作为基础控件 绑定 ViewPager2 滑动
 * 支持滑动页面，同步位置，移动Tab 指示器等效果
 */
public class ASSearchResultTitleLayer extends FrameLayout {

    private ProTabLayout tabLayout;
    private ViewPager2 viewPager;
    /**
     * Last list passed to setTabData; getTabItem and updateTabView map a tab position back to its
     * item through it, so tab indexes must match list indexes.
     */
    private List<SearchResultItem> tabDataList;
    private ActionHandler actionHandler;

    public ASSearchResultTitleLayer(@NonNull Context context, ActionHandler actionHandler) {
        super(context);
        this.actionHandler = actionHandler;
        initView();
    }

    private void initView() {

        tabLayout = new ProTabLayout(getContext());

        tabLayout.setTabMode(0);
        // The tab strip fills the layer's width and has a fixed height of 38dp.
        addView(tabLayout, ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(38f));

        styleTabLayout();
    }

    /**
     * Sets padding, text sizes and colours, the minimum tab width, the bottom line and the
     * indicator look; setTabData runs it again after rebuilding the tabs.
     */
    private void styleTabLayout() {
        tabLayout.setTabPaddingStartEnd(DimenUtil.dpToPx(12f));
        tabLayout.setTabPaddingTopBottom(DimenUtil.dpToPx(2f), DimenUtil.dpToPx(13f));
        tabLayout.setTabTextSize(DimenUtil.dpToPx(15f));
        tabLayout.setTabTextMultiLineSize(DimenUtil.dpToPx(15f));
        tabLayout.setRequestedTabMinWidth(DimenUtil.dpToPx(54));
        tabLayout.setTabTextColors(ResourceUtil.getColor("Default_Grey50"), ResourceUtil.getColor("Default_Black100"));
        tabLayout.setDrawBottomLine(true);
        tabLayout.setSelectedTabIndicatorColor(ResourceUtil.getColor("Default_Black100"));
        tabLayout.setSelectedTabIndicatorHeight(DimenUtil.dpToPx((3f)));
        tabLayout.setSelectedTabIndicatorWidth(DimenUtil.dpToPx(30f));
        tabLayout.setSelectedTabIndicatorRadius(0);

    }

    /**
     * Starts true, so selections made before the first posted SelectionResetTask runs are not
     * counted; setTabData sets it back to true on every rebuild.
     */
    private boolean selectionSuppressed = true;

    /**
     * Static accessor that lets SelectionResetTask clear the flag from a posted Runnable.
     */
    static void setSelectionSuppressed(ASSearchResultTitleLayer layer, boolean suppressed) {
        layer.selectionSuppressed = suppressed;
    }

    /**
     * 本方法主要针对 Tab 设置外部显示item view
     */
    public void setTabData(List<SearchResultItem> data, int currentIndex) {
        // 数据更新期间的选中事件不做统计
        selectionSuppressed = true;

        this.tabDataList = data;
        // Old tabs are dropped first, so a null list leaves the strip empty and tabDataList null.
        tabLayout.removeAllTabs();

        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                SearchResultItem tabItem = data.get(i);
                ProTabLayout.TabItem tab = tabLayout.newTab();
                tab.setText(tabItem.getTitle());

                ASSearchResultTitleItemView customView = new ASSearchResultTitleItemView(getContext());
                customView.bindTitle(i, tabItem);

                tab.setCustomView(customView);
                tabLayout.addTab(tab);
                // Only the first tab gets an 8dp left margin and only the last tab an 8dp right
                // margin, which insets the row at both ends; with a single tab, both margins apply
                // to it.
                if (tab.getView().getLayoutParams() instanceof MarginLayoutParams) {
                    MarginLayoutParams params = ((MarginLayoutParams) tab.getView().getLayoutParams());
                    params.leftMargin = i == 0 ? DimenUtil.dpToPx(8f) : 0;
                    params.rightMargin = i == data.size() - 1 ? DimenUtil.dpToPx(8f) : 0;
                }

                // Scrolls the strip to currentIndex and binds only the tab at that index as
                // selected; with currentIndex 1, tabs 0 and 2 are bound as unselected.
                tabLayout.setScrollPosition(currentIndex, 0.0F, true);
                updateTabView(tab, currentIndex == i);
            }
        }

        // 重新应用一次样式
        styleTabLayout();
    }

    public List<SearchResultItem> getTabDataList() {
        return tabDataList;
    }

    /**
     * Returns null for positions outside the current list.
     */
    public SearchResultItem getTabItem(int position) {
        if (position >= 0 && position < tabDataList.size()) {
            return tabDataList.get(position);
        }
        return null;
    }

    /**
     * 绑定 ViewPager2，同步页面与 Tab 的选中状态
     */
    public void setupViewPager(ViewPager2 viewPager) {
        // Unregistering before registering means a repeated call with the same pager does not add
        // the callback twice.
        this.viewPager = viewPager;
        this.viewPager.unregisterOnPageChangeCallback(pageChangeCallback); // 注销旧的以防重复
        this.viewPager.registerOnPageChangeCallback(pageChangeCallback);
        tabLayout.setOnTabSelectedListener(tabSelectedListener);
    }

    private void applyTabSelection(ProTabLayout.TabItem item, boolean selected) {
        updateTabView(item, selected);
    }

    /**
     * Binds the tab's item and selected state to its custom view.
     * @param tab      The tab to update.
     * @param selected Whether the tab is shown as selected.
     */
    private void updateTabView(ProTabLayout.TabItem tab , boolean selected) {
        // Only custom views of type ASSearchResultTitleItemView are rebound, with the item looked
        // up by the tab's position.
        View view = tab.getCustomView();
        if (view instanceof ASSearchResultTitleItemView) {
            ((ASSearchResultTitleItemView) view).bindSelected(getTabItem(tab.getPosition()), selected);
        }
    }

    private final ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            // Selects the tab for the new page only if it is not already selected, so a selection
            // that has just moved the pager is not applied a second time.
            ProTabLayout.TabItem selectedTab = tabLayout.getTabAt(position);
            if (selectedTab != null && !selectedTab.isSelected()) {
                selectedTab.select(false);
            }
        }
    };

    private final ProTabLayout.OnTabChangeListener tabSelectedListener = new ProTabLayout.OnTabChangeListener() {
        @Override
        public void onTabSelected(ProTabLayout.TabItem tab, boolean fromUser) {
            // Statistics are sent only when the layer is shown, has a non-zero width and is
            // outside the suppressed window that follows setTabData.
            if(ASSearchResultTitleLayer.this.isShown()
                    && ASSearchResultTitleLayer.this.getWidth() > 0
                    && !selectionSuppressed) { // 数据更新期间不统计
                SearchStatTracker.INSTANCE.onCategoryClick(fromUser, getTabItem(tab.getPosition()).getKey());
            }
            // Scrolling is smooth only for adjacent pages: going from page 2 to page 3 animates,
            // while going from page 0 to page 4 jumps directly.
            if (tab.getPosition() != ASSearchResultTitleLayer.this.viewPager.getCurrentItem()) {
                viewPager.setCurrentItem(tab.getPosition(), Math.abs(tab.getPosition() - ASSearchResultTitleLayer.this.viewPager.getCurrentItem()) <= 1);
            }
            // The flag is cleared in a posted task rather than here, so selections fired in the
            // same pass, as during setTabData, stay suppressed.
            applyTabSelection(tab, true);
            // 需要重置标记
            post(new SelectionResetTask(ASSearchResultTitleLayer.this));
        }

        @Override
        public void onTabReselected(ProTabLayout.TabItem tab, boolean fromUser) {
            // A tap on the tab that is already selected is passed to actionHandler as action 2
            // with no arguments, but only if a handler was supplied.
            if (actionHandler != null) {
                // 重复点击当前 Tab
                actionHandler.handleAction(2, null, null);
            }
        }

        @Override
        public void onTabUnselected(ProTabLayout.TabItem tab, boolean fromUser) {
            // Rebinds the tab's custom view in its unselected look.
            applyTabSelection(tab, false);
        }
    };
}
