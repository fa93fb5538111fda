/*
 * Title bar for the idea tabs: a ProTabLayout kept in step with a ViewPager2, with a skeleton
 * placeholder stacked in the same frame. bindTabs builds one custom tab view per IdeaTabItem and
 * schedules selection of the first tab to show. The tab listener is installed only in
 * setupViewPager. After that, swiping a page selects the matching tab, tapping a tab moves the
 * pager, and reselecting a tab sends action 2 to the handler and a double-click report.
 * setDisplayPlaceholder switches between the skeleton and the real tabs.
 */
package com.talvovex.home.tab.idea;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

import com.talvovex.home.ASHomeOpenParams;
import com.talvovex.home.ASHomeUtil;
import com.talvovex.home.HomePageStats;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.tablayout.ProTabLayout;
import app.lookup.ActionHandler;
import util.DimenUtil;

import java.util.List;

public class ASHomeIdeaTitleLayer extends FrameLayout implements IdeaTabView {
    private ProTabLayout tabLayout;
    private ViewPager2 viewPager;
    private ActionHandler tabCallback;
    /**
     * Set by bindTabs. getTabItem needs bindTabs to have run with a non-null list.
     */
    private List<IdeaTabItem> tabDataList;
    /**
     * Category-click reports in onTabSelected run only while this is false. It starts as true, so
     * nothing is reported until setTabSelectionEnabled clears it.
     */
    private boolean tabSelectionEnabled = true;

    private ASHomeIdeaTitleLayerPlaceholder placeholder;

    public ASHomeIdeaTitleLayer(@NonNull Context context, ActionHandler callback, ASHomeOpenParams params) {
        super(context);
        tabCallback = callback;
        initView(context, params);
    }

    private void initView(Context context, ASHomeOpenParams params) {
        tabLayout = new ProTabLayout(getContext());
        tabLayout.setTabMode(0);
        addView(tabLayout, ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(38f));

        // Style is applied here and again at the end of every bindTabs.
        configureTabLayout();

        placeholder = new ASHomeIdeaTitleLayerPlaceholder(getContext(), params);
        placeholder.setVisibility(View.GONE);
        // The tab strip and the placeholder share the same frame and a fixed 38dp height, so
        // showing one and hiding the other keeps the bar's height the same.
        addView(placeholder, LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(38f));
    }

    @Override
    public void setupViewPager(ViewPager2 viewPager2) {
        viewPager = viewPager2;
        // Unregistering first stops repeated calls from adding the same callback to the pager
        // twice.
        viewPager2.unregisterOnPageChangeCallback(pageChangeCallback);
        viewPager2.registerOnPageChangeCallback(pageChangeCallback);
        tabLayout.setOnTabSelectedListener(tabSelectedListener);
    }

    public List<IdeaTabItem> getTabDataList() {
        return tabDataList;
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    static View getPlaceholder(ASHomeIdeaTitleLayer layer) {
        return layer.placeholder;
    }

    /** Sets the flag that gates category-click reporting in onTabSelected. */
    static void setTabSelectionEnabled(ASHomeIdeaTitleLayer layer, boolean enabled) {
        layer.tabSelectionEnabled = enabled;
    }

    public IdeaTabItem getTabItem(int index) {
        // An index out of range returns null.
        return index >= 0 && index < tabDataList.size() ? tabDataList.get(index) : null;
    }

    @Override
    public void setDisplayPlaceholder(boolean hasProgress) {
        ProTabLayout tabLayout = this.tabLayout;
        ASHomeIdeaTitleLayerPlaceholder view = this.placeholder;

        if (hasProgress) {
            view.setVisibility(VISIBLE);
            tabLayout.setVisibility(GONE);
        } else {
            view.setVisibility(GONE);
            tabLayout.setVisibility(VISIBLE);
        }
    }

    @Override
    public void bindTabs(List<IdeaTabItem> tabList, int initTabIndex) {
        ProTabLayout tabLayout = this.tabLayout;
        // Assigned before any tabs are made, because updateTabView in the loop looks up items
        // through getTabItem.
        this.tabDataList = tabList;

        // Old tabs are cleared, so binding again replaces the tabs instead of adding to them.
        tabLayout.removeAllTabs();

        if (tabList != null) {
            for (int i = 0; i < tabList.size(); i++) {
                IdeaTabItem itemData = tabList.get(i);
                ProTabLayout.TabItem tabItem = tabLayout.newTab();
                tabItem.setText(itemData.getData().getTabName());
                ASHomeIdeaTitleItemView titleItemView = new ASHomeIdeaTitleItemView(getContext());
                titleItemView.bindTab(i, itemData);
                tabItem.setCustomView(titleItemView);
                tabLayout.addTab(tabItem);
                
                View view = tabItem.getView();
                // Only the outer edges get an 8dp margin. With three tabs the left/right margins
                // are 8/0, 0/0, 0/8, and a single tab gets both.
                if (view.getLayoutParams() instanceof MarginLayoutParams) {
                    MarginLayoutParams mlp = (MarginLayoutParams) view.getLayoutParams();
                    mlp.leftMargin = (i == 0) ? DimenUtil.dpToPx(8f) : 0;
                    mlp.rightMargin = (i == tabList.size() - 1) ? DimenUtil.dpToPx(8f) : 0;
                }

                // The first tab's selected look is applied here directly, before the deferred
                // selectTab calls the listener.
                updateTabView(tabItem, initTabIndex == i);
            }
        }

        configureTabLayout();

        final int selectedIndex = initTabIndex;
        // Selection goes to the view's message queue instead of running inline, so it happens
        // after all the new tabs have been added.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                tabLayout.selectTab(selectedIndex);
            }
        }, 0);
    }

    protected void configureTabLayout() {
        ProTabLayout tl = this.tabLayout;

        tl.setTabPaddingStartEnd(DimenUtil.dpToPx(12f));
        tl.setTabPaddingTopBottom(DimenUtil.dpToPx(2f), DimenUtil.dpToPx(13f));
        tl.setTabTextSize(DimenUtil.dpToPx(15f));
        tl.setTabTextMultiLineSize(DimenUtil.dpToPx(15f));
        tl.setRequestedTabMinWidth(DimenUtil.dpToPx(54f));
        tl.setTabTextColors(ResourceUtil.getColor("Text_Grey2"), ResourceUtil.getColor("Text_Black"));
        tl.setDrawBottomLine(true);
        // The indicator is transparent, so the size settings below draw no visible bar. Selection
        // shows through the text colours and the custom item views.
        tl.setSelectedTabIndicatorColor(Color.TRANSPARENT);

        tl.setSelectedTabIndicatorHeight(DimenUtil.dpToPx(3f));
        tl.setSelectedTabIndicatorWidth(DimenUtil.dpToPx(30f));
        tl.setSelectedTabIndicatorRadius(0);
    }

    private void updateTabView(ProTabLayout.TabItem tabItem, boolean selected) {
        View view = tabItem.getCustomView();
        if (view instanceof ASHomeIdeaTitleItemView) {
            // Data is looked up by the tab's position, so tabDataList and the tabs must stay in
            // the same order.
            IdeaTabItem tabItem1 = getTabItem(tabItem.getPosition());
            ((ASHomeIdeaTitleItemView) view).updateSelected(tabItem1, selected);
        }
    }

    private final ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);

            ProTabLayout.TabItem item = tabLayout.getTabAt(position);
            // Skipping an already-selected tab stops onTabSelected from running again when the
            // pager moved because a tab was tapped.
            if (item != null && !item.isSelected()) {
                item.select(false);
            }
        }
    };

    private final ProTabLayout.OnTabChangeListener tabSelectedListener = new ProTabLayout.OnTabChangeListener() {
        @Override
        public void onTabUnselected(ProTabLayout.TabItem tab, boolean fromUser) {
            updateTabView(tab, false);
        }

        @Override
        public void onTabReselected(ProTabLayout.TabItem tab, boolean fromUser) {
            if (tabCallback != null) {
                // Reselecting the current tab sends action 2 to the handler with no payload. The
                // double-click report runs whether or not a handler is set.
                tabCallback.handleAction(2, null, null);
            }
            HomePageStats.reportMuseButtonDoubleClick(ASHomeUtil.parseOpenParams(tabCallback));
        }

        @Override
        public void onTabSelected(ProTabLayout.TabItem tab, boolean fromUser) {
            // A report needs the bar shown and laid out, the flag cleared and the real tabs
            // showing. Moving the pager and updating the view happen either way.
            if (ASHomeIdeaTitleLayer.this.isShown() && getWidth() > 0) {
                if (!tabSelectionEnabled && placeholder.getVisibility() == View.GONE) {
                    IdeaTabItem item = ASHomeIdeaTitleLayer.this.getTabItem(tab.getPosition());
                    HomePageStats.reportMuseCategoryClick(item, fromUser, ASHomeUtil.parseOpenParams(tabCallback));
                }
            }
            if (tab.getPosition() != viewPager.getCurrentItem()) {
                // Neighbouring pages scroll smoothly. Jumps of two or more, for example from 0 to
                // 3, switch at once.
                final boolean smoothScroll = Math.abs(tab.getPosition() - viewPager.getCurrentItem()) > 1 ? false : true;
                viewPager.setCurrentItem(tab.getPosition(), smoothScroll);
            }

            updateTabView(tab, true);

            // Posted, so the task runs after this selection and pager change have finished.
            ASHomeIdeaTitleLayer.this.post(new TitleLayerHideTask(ASHomeIdeaTitleLayer.this));
        }
    };
}
