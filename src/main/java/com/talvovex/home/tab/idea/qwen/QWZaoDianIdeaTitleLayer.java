/*
 * Builds the idea-tab title bar: a ProTabLayout and a placeholder strip stacked in the same
 * FrameLayout slot, with setDisplayPlaceholder showing exactly one of them. bindTabs rebuilds the
 * tabs from the IdeaTabItem list, giving each a custom item view, and then posts selection of the
 * requested index. setupViewPager links the tabs and the ViewPager2 both ways. A page change
 * selects the matching tab, and a tab selection moves the pager. Category-click stats stay off
 * until a posted callback, run after a selection while the placeholder is hidden, clears
 * indicatorEnabled. Reselecting a tab sends action 2 to the host and reports a double-click stat.
 */
package com.talvovex.home.tab.idea.qwen;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

import app.lookup.ActionHandler;
import com.talvovex.home.ASHomeOpenParams;
import com.talvovex.home.ASHomeUtil;
import com.talvovex.home.HomePageStats;
import com.talvovex.home.tab.idea.IdeaTabItem;
import com.talvovex.home.tab.idea.IdeaTabView;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.tablayout.ProTabLayout;

import java.util.List;

import util.DimenUtil;

/**
 * 灵感 Tab 的标题栏，数据未就绪时显示占位视图
 */
public class QWZaoDianIdeaTitleLayer extends FrameLayout implements IdeaTabView {

    /**
     * Tab 栏
     */
    private ProTabLayout tabLayout;
    /**
     * Assigned in setupViewPager, the same call that attaches the tab listener, so it is non-null
     * whenever that listener runs.
     */
    private ViewPager2 viewPager;
    /**
     * May be null; handleAction is guarded, but the stats calls still pass it to parseOpenParams.
     */
    private ActionHandler host;

    /**
     * While this is visible, category clicks are not reported and indicatorEnabled cannot be
     * cleared.
     */
    private QWZaoDianIdeaTitleLayerPlaceholder placeholder;

    /**
     * May be null after bindTabs(null, ...); getTabItem calls size() on it, so it needs a non-null
     * list.
     */
    private List<IdeaTabItem> tabDataList;
    /**
     * 为 true 时不上报 Tab 点击统计，首次选中处理后置为 false
     */
    private boolean indicatorEnabled = true;

    /**
     * Both children are 24dp tall with 8dp top and 2dp bottom margins, so the placeholder exactly
     * covers the tab bar's slot when swapped in.
     */
    public QWZaoDianIdeaTitleLayer(@NonNull Context context, ActionHandler host, ASHomeOpenParams params) {
        super(context);
        this.host = host;

        tabLayout = new ProTabLayout(getContext());
        tabLayout.setTabMode(0);
        int height = DimenUtil.dpToPx(24F);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        layoutParams.topMargin = DimenUtil.dpToPx(8F);
        layoutParams.bottomMargin = DimenUtil.dpToPx(2F);
        addView(tabLayout, layoutParams);
        configureTabLayout();

        // Starts GONE so the tab bar shows until setDisplayPlaceholder(true) is called.
        placeholder = new QWZaoDianIdeaTitleLayerPlaceholder(getContext(), params);
        placeholder.setVisibility(GONE);
        int pHeight = DimenUtil.dpToPx(24F);
        FrameLayout.LayoutParams layoutParams2 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pHeight);
        layoutParams2.topMargin = DimenUtil.dpToPx(8F);
        layoutParams2.bottomMargin = DimenUtil.dpToPx(2F);
        addView(placeholder, layoutParams2);
    }

    /**
     * 绑定 Tab 数据并更新选中索引
     */
    @Override
    public void bindTabs(List<IdeaTabItem> tabDataList, int selectedIndex) {
        this.tabDataList = tabDataList;
        tabLayout.removeAllTabs();
        if (tabDataList != null) {
            // Used as the right margin between adjacent tabs.
            int padding = DimenUtil.dpToPx(24F);
            for (int i = 0; i < tabDataList.size(); i++) {
                IdeaTabItem tabItemData = tabDataList.get(i);
                ProTabLayout.TabItem tabItem = tabLayout.newTab();
                tabItem.setText(tabItemData.getData().getTabName());

                QWZaoDianIdeaTitleItemView itemView = new QWZaoDianIdeaTitleItemView(getContext());
                itemView.bindTab(i, tabItemData);
                tabItem.setCustomView(itemView);
                tabLayout.addTab(tabItem);
                View tabView = tabItem.getView();
                // Margin rules: the first tab gets 16dp on the left and the last gets 16dp on the
                // right. Every other right margin is 24dp. With three tabs: tab0 has 16 left and
                // 24 right, tab1 has 0 and 24, tab2 has 0 and 16. A single tab gets 16 on both
                // sides.
                if (tabView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tabView.getLayoutParams();
                    //设置tab的左右边距
                    params.leftMargin = i == 0 ? DimenUtil.dpToPx(16F) : 0;
                    params.rightMargin = tabDataList != null && i == tabDataList.size() - 1 ? DimenUtil.dpToPx(16F) : padding;
                }
                // Sets each item view's selected look up front, before the posted selection fires
                // the listener.
                updateTabView(tabItem, selectedIndex == i);
            }
        }
        //重置
        configureTabLayout();
        // Selection runs on a later message-queue pass, after this rebuild has returned, rather
        // than inline.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                tabLayout.selectTab(selectedIndex);
            }
        }, 0);
    }

    public List<IdeaTabItem> getTabDataList() {
        return tabDataList;
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    /**
     * Returns null for out-of-range positions such as -1 or size().
     */
    public IdeaTabItem getTabItem(int position) {
        if (position >= 0 && position < tabDataList.size()) {
            return tabDataList.get(position);
        }
        return null;
    }

    /**
     * 配置 TabLayout 外观参数
     */
    protected void configureTabLayout() {
        tabLayout.setTabPaddingStartEnd(0);
        tabLayout.setTabPaddingTopBottom(0, 0);
        tabLayout.setTabTextSize(DimenUtil.dpToPx(15F));
        tabLayout.setTabTextMultiLineSize(DimenUtil.dpToPx(15F));
        tabLayout.setRequestedTabMinWidth(0);
        tabLayout.setTabTextColors(ResourceUtil.getColor("Default_Black50"),
                ResourceUtil.getColor("Default_Black100"));
        tabLayout.setDrawBottomLine(true);
        tabLayout.setSelectedTabIndicatorColor(ResourceUtil.getColor("Default_Black100"));
        tabLayout.setSelectedTabIndicatorHeight(DimenUtil.dpToPx(2F));
        tabLayout.setSelectedTabIndicatorWidth(DimenUtil.dpToPx(14F));
        tabLayout.setSelectedTabIndicatorRadius(0);
    }

    @Override
    public void setDisplayPlaceholder(boolean isPlaceHolder) {
        View tabLayoutRef = tabLayout;
        View placeholderRef = placeholder;
        if (isPlaceHolder) {
            placeholderRef.setVisibility(VISIBLE);
            tabLayoutRef.setVisibility(GONE);
        } else {
            placeholderRef.setVisibility(GONE);
            tabLayoutRef.setVisibility(VISIBLE);
        }
    }

    @Override
    public void setupViewPager(ViewPager2 viewPager) {
        this.viewPager = viewPager;
        // Unregistering first keeps repeated calls with the same pager from registering the
        // callback twice.
        viewPager.unregisterOnPageChangeCallback(pageChangeCallback);
        viewPager.registerOnPageChangeCallback(pageChangeCallback);
        tabLayout.setOnTabSelectedListener(tabSelectedListener);
    }

    private final ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            // getTabAt can return null when the pager has more pages than tabs. The isSelected
            // check skips reselecting the current tab, so onTabReselected is not triggered by
            // paging.
            ProTabLayout.TabItem itemView = tabLayout.getTabAt(position);
            if (itemView != null) {
                if (!itemView.isSelected()) {
                    //翻页后同步选中对应的 Tab
                    itemView.select(false);
                }
            }
        }
    };

    private final ProTabLayout.OnTabChangeListener tabSelectedListener = new ProTabLayout.OnTabChangeListener() {

        @Override
        public void onTabReselected(ProTabLayout.TabItem tab, boolean fromUser) {
            if (host != null) {
                host.handleAction(2, null, null);
            }
            // Reported on every reselection, whether or not a host is present.
            HomePageStats.reportMuseButtonDoubleClick(ASHomeUtil.parseOpenParams(host));
        }

        @Override
        public void onTabSelected(ProTabLayout.TabItem tab, boolean selected) {
            // Reports only when the bar is on screen, laid out (width > 0), past its first
            // selection and not showing the placeholder.
            if (QWZaoDianIdeaTitleLayer.this.isShown() && QWZaoDianIdeaTitleLayer.this.getWidth() > 0 && !indicatorEnabled) {
                if (placeholder.getVisibility() == GONE) {
                    HomePageStats.reportMuseCategoryClick(getTabItem(tab.getPosition()), selected, ASHomeUtil.parseOpenParams(host));
                }
            }
            //切换视图
            if (tab.getPosition() != viewPager.getCurrentItem()) {
                // Smooth scroll only for neighbouring pages. Going from page 0 to 1 animates,
                // while going from 0 to 3 jumps directly.
                viewPager.setCurrentItem(tab.getPosition(), Math.abs(tab.getPosition() - viewPager.getCurrentItem()) <= 1);
            }
            updateTabView(tab, true);
            // 首次选中处理完后，之后的切换开始上报统计
            QWZaoDianIdeaTitleLayer.this.post(() -> {
                if (placeholder.getVisibility() == GONE) {
                    indicatorEnabled = false;
                }
            });
        }

        @Override
        public void onTabUnselected(ProTabLayout.TabItem tab, boolean selected) {
            updateTabView(tab, false);
        }
    };

    /**
     * 刷新 Tab 视图中的子 View 选中态
     */
    private void updateTabView(ProTabLayout.TabItem tab, boolean selected) {
        // Only custom views of the item type are updated. getTabItem may hand them null for a
        // position outside the list.
        View tabItemView = tab.getCustomView();
        if (tabItemView instanceof QWZaoDianIdeaTitleItemView) {
            ((QWZaoDianIdeaTitleItemView) tabItemView).setSelectedState(getTabItem(tab.getPosition()), selected);
        }
    }

}
