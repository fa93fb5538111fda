/*
 * Shows a set of pages as a tabbed pager: a PagerTabHost holding a tab bar and a ViewPager, or
 * just the lone page's view when there is one page and showTabWhenOne is false. Styling setters
 * store their values and push them to the current host, and setupTabHost replays the stored values
 * on every new host, so they may be called before or after the tabs are set. Selection is tracked
 * in currentPageIndex. The ViewPager's first layout records the starting page, and afterwards
 * PageChangeListener routes each selection to selectPage, which notifies the old and new pages and
 * the listeners. release destroys the pages and detaches the host.
 */
package com.norveza.platform.widgets.multitabcontainer;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bririlin.browser.R;
import com.norveza.platform.widgets.viewpager.DrawablePageIndicator;
import com.norveza.platform.widgets.viewpager.PagerTabBar;
import com.norveza.platform.widgets.viewpager.PagerTabHost;
import com.norveza.platform.widgets.viewpager.RecyclingPagerAdapter;
import com.norveza.platform.widgets.viewpager.TabConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import novel.tab.NovelTabView;

/**
 * 通用tab框架ui封装类
 *
 */
public abstract class MultiTabPage extends FrameLayout {
    /**
     * Returned by getShadowsColors, which setupTabHost passes to the tab bar.
     */
    protected static final int[] DEFAULT_SHADOWS_COLORS = new int[]{Color.WHITE, Color.TRANSPARENT};
    protected static final int[] FAINT_SHADOWS_COLORS = new int[]{1507712477, Color.TRANSPARENT};

    private Drawable indicatorDrawable;

    private ViewGroup.MarginLayoutParams itemLayoutParams;
    private int tabTextSize;
    private ColorStateList tabTextColors;
    private int tabItemPaddingY;
    private int tabItemPaddingX;
    private int pageBarItemMinWidth;
    private Drawable tabBarBackground;
    /**
     * -1 means unset; setupTabHost applies the height only when it is positive.
     */
    private int tabBarHeight = -1;
    private int tabBarBackgroundColor;
    private int tabBarBackgroundResource;
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;
    private int indicatorHeight;
    private int indicatorWidth;
    /**
     * setupTabHost pushes this only when it is not Color.TRANSPARENT, so the default 0 leaves the
     * host's own indicator colour in place.
     */
    private int indicatorColor;
    private int indicatorVisibility = View.VISIBLE;
    private boolean showTabWhenOne = false;
    private int tabCustomViewVisibility = View.GONE;
    private DrawablePageIndicator.IndicatorConfigListener indicatorConfigListener;

    protected final Context context;
    protected PagerTabHost pagerTabHost;
    /**
     * Entries currently displayed, replaced by applyTabs and emptied by release. Indexes here
     * match ViewPager positions only while every entry has a non-null page, since TabPagerAdapter
     * skips null pages.
     */
    protected final List<ViewPagerInfo> tabs = new ArrayList<>();
    private OnTabSelectListener onTabSelectListener;
    private boolean pagerScrollable = true;
    /**
     * Applied to the host after onTabHostCreated in setupTabHost, and again by setShadowsColors.
     */
    private int[] shadowsColors = new int[]{Color.WHITE, 16777215};
    private boolean shadowsEnabled = true;
    /**
     * -1 until the ViewPager's first layout or the first selectPage call.
     */
    protected int currentPageIndex = -1;
    /**
     * Passed to the host as the starting page each time setupTabHost builds one;
     * PageChangeListener compares selections against it.
     */
    protected int initSelectedPosition = 0;
    /**
     * Cleared by PageChangeListener once any position other than initSelectedPosition is selected.
     * MultiTabContainer reads it to decide whether to restore the previous tab.
     */
    public boolean initialSelectionIntact = true;
    protected View.OnLayoutChangeListener layoutChangeListener;
    /**
     * Set by the ViewPager layout listener; until then, PageChangeListener does not call
     * selectPage.
     */
    protected boolean layoutReady = false;
    private int tabBarGravity = Gravity.CENTER;
    private int tabBarInsetX = 0;
    private int tabBarInsetY = 0;

    public MultiTabPage(@NonNull Context context) {
        this(context, null);
    }

    public MultiTabPage(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    protected void applyTabs(List<ViewPagerInfo> list) {
        // Null or empty lists are ignored and the current tabs stay. With one entry and
        // showTabWhenOne false, no tab host is built: page 0 is selected and its view replaces all
        // children. Otherwise, refreshTabs rebuilds the host.
        if (list != null && list.size() > 0) {
            tabs.clear();
            tabs.addAll(list);
            if (list.size() == 1 && !showTabWhenOne) {
                View only = null;
                if (tabs != null && tabs.size() > 0) {
                    ViewPagerInfo info = tabs.get(0);
                    if (info != null && info.page != null) {
                        only = info.page.getView();
                        // selectPage returns at once if currentPageIndex is already 0.
                        selectPage(0);
                    }
                }

                // When the single page or its view is null, the current children stay in place.
                if (only != null) {
                    removeAllViews();
                    addView(only);
                }
            } else {
                refreshTabs(tabs);
            }
        }
    }

    /* ———-------——————-----------custom tab methods------------——----—------——----------— */

    public void selectTab(int index, boolean smooth) {
        // Does nothing before setupTabHost has created a host.
        if (pagerTabHost != null) {
            pagerTabHost.selectTabAndScroll(index, smooth);
        }
    }

    public void setPagerScrollable(boolean scrollable) {
        // Like the setters below, the value is stored so setupTabHost can replay it on a new host,
        // and is also pushed to the current host if there is one.
        this.pagerScrollable = scrollable;
        if (pagerTabHost != null) {
            pagerTabHost.setPagerScrollable(scrollable);
        }
    }

    public void setTabBarPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
        if (pagerTabHost != null) {
            pagerTabHost.getPagerTabBarContainer().setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
    }

    public void setTabLineVisible(boolean visible) {
        if (pagerTabHost != null) {
            // #00000000 is fully transparent, which hides the line while keeping it in the layout.
            pagerTabHost.setTabLineColor(Color.parseColor(visible ? "#EEEEEE" : "#00000000"));
        }
    }

    public void setPageTabTextSizePx(final int px) {
        tabTextSize = px;
        if (pagerTabHost != null) {
            pagerTabHost.setTabTextSize(px);
        }
    }

    /** Tab text colour: selectedColor on the selected tab, normalColor on the others. */
    public void setTabColors(int normalColor, int selectedColor) {
        // The selected-state entry comes first because ColorStateList picks the first matching
        // entry, and the empty state set matches every state.
        tabTextColors = new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{selectedColor, normalColor});
        if (pagerTabHost != null) {
            pagerTabHost.setTabTextColor(tabTextColors);
        }
    }

    public void setPageTabItemLayoutParams(ViewGroup.MarginLayoutParams layoutParams) {
        this.itemLayoutParams = layoutParams;
        if (pagerTabHost != null) {
            pagerTabHost.getPagerTabBar().setItemLayoutParams(layoutParams);
        }
    }

    public void setTabItemPadding(int left, int top) {
        tabItemPaddingX = left;
        tabItemPaddingY = top;
        if (pagerTabHost != null) {
            pagerTabHost.setTabOffset(left, top, true);
        }
    }

    public void setTabBarInset(int x, int y) {
        tabBarInsetX = x;
        tabBarInsetY = y;
        if (pagerTabHost != null) {
            pagerTabHost.getPagerTabBar().setShadowPadding(tabBarInsetX, tabBarInsetY);
        }
    }

    protected void refreshTabAdapter() {
        // Rebuilds the tab items from tabs through newTabAdapter and copies them into the bar's
        // existing adapter, so the bar keeps the same adapter object. Does nothing without a host
        // or bar, or when the bar's adapter is not a PagerTabAdapter.
        if (pagerTabHost == null || pagerTabHost.getPagerTabBar() == null) {
            return;
        }
        Adapter adapter = pagerTabHost.getPagerTabBar().getAdapter();
        if (!(adapter instanceof PagerTabBar.PagerTabAdapter)) {
            return;
        }
        PagerTabBar.PagerTabAdapter tabAdapter = (PagerTabBar.PagerTabAdapter) newTabAdapter();
        PagerTabBar.PagerTabAdapter oldAdapter = (PagerTabBar.PagerTabAdapter) adapter;
        oldAdapter.clearItems();
        oldAdapter.addItems(tabAdapter.getItems());
        pagerTabHost.invalidateIndicator();
    }

    protected void updateAdapter(@NonNull TabPagerAdapter adapter, List<ViewPagerInfo> tabPageInfos) {
        adapter.setPages(tabPageInfos);
        // notifyDataSetChanged makes ViewPager ask getItemPosition about each page it holds, which
        // is how removed pages are dropped.
        adapter.notifyDataSetChanged();
    }

    protected void onPageScrollStart(int position) {
        //无业务逻辑，子类重写
    }

    public NovelTabView getPageAt(int index) {
        // Out-of-range indexes, including -1, give null, so callers can pass currentPageIndex
        // unchecked.
        if (index >= 0 && index < tabs.size()) {
            ViewPagerInfo ti = tabs.get(index);
            if (ti != null) {
                return ti.page;
            }
        }

        return null;
    }

    /* 下面是一些页面context的接口 ----------------------- */
    /**
     * 获取pagerTabHost中index位置的page，没有则返回null
     *
     * @param index 位置
     * @return 获得的page
     */
    public NovelTabView getPageOrNull(int index) {
        // Same result as getPageAt for every index.
        if (tabs == null || index < 0 || index >= tabs.size()) {
            return null;
        }
        ViewPagerInfo ti = tabs.get(index);
        if (ti != null) {
            return ti.page;
        }
        return null;
    }
    /* 上面是一些页面context的接口 ----------------------- */

    protected void onPageScrollEnd(int position) {
        //无业务逻辑，子类重写
    }

    /**
     * 当页面选中变化时处理，对新选中的page调用前台/后台回调
     *
     * @param position
     */
    protected void selectPage(int position) {
        // Selecting the current position again does nothing, so the callbacks fire once per
        // change.
        if (currentPageIndex == position) {
            return;
        }
        // On the first selection, currentPageIndex is -1 and there is no previous page to notify.
        NovelTabView curPageView = getPageAt(currentPageIndex);
        if (curPageView != null) {
            curPageView.onPageResume2();
        }

        NovelTabView selectPageView = getPageAt(position);
        if (selectPageView != null) {
            selectPageView.setSelectedState(true);
        }

        // The listener runs before currentPageIndex changes, so it receives the old index
        // (possibly -1), and getCurrentPageIndex still returns it during the call.
        if (onTabSelectListener != null) {
            onTabSelectListener.onTabSelectChanged(currentPageIndex, position);
        }

        this.currentPageIndex = position;
        // Called after the index update, so getCurrentViewPagerInfo already describes the new
        // page.
        onCurrentPageChanged(getCurrentViewPagerInfo());
    }

    /**
     * 改变当前选择的的页面，子类
     *
     * @param info 新tab的info
     */
    protected void onCurrentPageChanged(ViewPagerInfo info) {
        //无业务逻辑，子类重写
    }

    /* ------——————————-----------------public interface------------——————–--------— */

    /**
     * 页面中是否只有一个tab时候显示视图。
     */
    public boolean isShouldShowTabWhenOne() {
        return showTabWhenOne;
    }

    public void dispatchRects(int totalCount, Map<String, Rect> map) {
        // Forwards to every page that is set, not only the visible one.
        if (!tabs.isEmpty()) {
            for (ViewPagerInfo viewPagerInfo : tabs) {
                if (viewPagerInfo != null && viewPagerInfo.page != null) {
                    viewPagerInfo.page.updateRects(totalCount, map);
                }
            }
        }
    }

    public void dispatchTextRects(String chapterUniqueId, List<RectF> list) {
        // Same forwarding as dispatchRects, for text rectangles keyed by chapter id.
        if (!tabs.isEmpty()) {
            for (ViewPagerInfo viewPagerInfo : tabs) {
                if (viewPagerInfo != null && viewPagerInfo.page != null) {
                    viewPagerInfo.page.updateSectionRects(chapterUniqueId, list);
                }
            }
        }
    }

    public void setCurrentItem(int position) {
        if (pagerTabHost != null) {
            // Unlike selectTab, this takes no smooth flag; both do nothing before a host exists.
            pagerTabHost.selectTab(position);
        }
    }

    public void setIndicatorConfigListener(DrawablePageIndicator.IndicatorConfigListener listener) {
        indicatorConfigListener = listener;
        if (pagerTabHost != null) {
            pagerTabHost.setIndicatorConfigListener(indicatorConfigListener);
        }
    }

    public void setIndicatorVisibility(int visibility) {
        indicatorVisibility = visibility;
        if (pagerTabHost != null) {
            pagerTabHost.setIndicatorVisibility(indicatorVisibility);
        }
    }

    public void setInitSelectedPosition(int initSelectedPosition) {
        // Only stored; it takes effect the next time setupTabHost builds a host, and
        // MultiTabContainer.setTabInfoList may overwrite it.
        this.initSelectedPosition = initSelectedPosition;
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.onTabSelectListener = listener;
    }

    public void setPageBarItemMinWidth(int tabPageBarItemMinWidth) {
        this.pageBarItemMinWidth = tabPageBarItemMinWidth;
        if (pagerTabHost != null) {
            pagerTabHost.setTabMinWidth(this.pageBarItemMinWidth);
        }
    }

    public void setPageIndicatorBottom(int bottomMarginPx) {
        if (pagerTabHost != null) {
            pagerTabHost.setPageIndicatorBottom(bottomMarginPx);
        }
    }

    public void setPageIndicatorColor(int color) {
        indicatorColor = color;
        if (pagerTabHost != null) {
            pagerTabHost.setPageIndicatorColor(indicatorColor);
        }
    }

    public void setPageIndicatorDrawable(Drawable indicatorDrawable) {
        this.indicatorDrawable = indicatorDrawable;
        if (pagerTabHost != null) {
            pagerTabHost.setPageIndicatorDrawable(this.indicatorDrawable);
        }
    }

    public void setPageIndicatorHeight(int height) {
        indicatorHeight = height;
        if (pagerTabHost != null) {
            pagerTabHost.setIndicatorHeight(height);
        }
    }

    public void setPageIndicatorWidth(int width) {
        indicatorWidth = width;
        if (pagerTabHost != null) {
            pagerTabHost.setIndicatorWidth(indicatorWidth);
        }
    }

    public void setPageTabBackground(Drawable background) {
        this.tabBarBackground = background;
        if (pagerTabHost != null) {
            pagerTabHost.setTabBarBackground(background);
        }
    }

    public void setPageTabBackgroundColor(int color) {
        tabBarBackgroundColor = color;
        if (pagerTabHost != null) {
            pagerTabHost.setTabBarBackgroundColor(color);
        }
    }

    public void setPageTabBackgroundResource(int resid) {
        tabBarBackgroundResource = resid;
        if (pagerTabHost != null) {
            pagerTabHost.setTabBarContainerBackground(tabBarBackgroundResource);
        }
    }

    public void setPageTabBarHeight(int h) {
        this.tabBarHeight = h;
        if (pagerTabHost != null) {
            pagerTabHost.setTabBarHeight(tabBarHeight);
        }
    }

    public void setShadowsColors(int[] shadowsColors) {
        this.shadowsColors = shadowsColors;
        if (pagerTabHost != null) {
            pagerTabHost.setShadowsColors(shadowsColors);
        }
    }

    public void setShadowsEnabled(boolean enabled) {
        shadowsEnabled = enabled;
        if (pagerTabHost != null) {
            pagerTabHost.getPagerTabBar().setShadowsEnabled(shadowsEnabled);
        }
    }

    public void updateTabs(List<ViewPagerInfo> list, boolean forceRefresh) {
        // A forced refresh, a missing host or a missing ViewPager always rebuilds the host from
        // list.
        if (forceRefresh || pagerTabHost == null || pagerTabHost.getViewPager() == null) {
            setupTabHost(list);
            return;
        }
        PagerAdapter adapter = pagerTabHost.getViewPager().getAdapter();
        // In-place update. The tab items are rebuilt from tabs, not from list, so tabs should
        // already hold the new entries; then the pager pages are swapped. Any other adapter type
        // falls through to a rebuild.
        if (adapter instanceof TabPagerAdapter) {
            refreshTabAdapter();
            updateAdapter((TabPagerAdapter) adapter, list);
            return;
        }

        setupTabHost(list);
    }

    public void setShouldShowTabWhenOne(boolean only) {
        // Read only by applyTabs, so it affects the next applyTabs call rather than the current
        // layout.
        this.showTabWhenOne = only;
    }

    public void setPageTabBarGravity(int gravity) {
        this.tabBarGravity = gravity;
        if (pagerTabHost != null) {
            pagerTabHost.setPageTabBarGravity(tabBarGravity);
        }
    }

    public void setPageTabCustomViewVisibility(int visibility) {
        this.tabCustomViewVisibility = visibility;
        if (pagerTabHost != null) {
            pagerTabHost.setPageTabCustomViewVisibility(tabCustomViewVisibility);
        }
    }

    protected Adapter newTabAdapter() {
        PagerTabBar.PagerTabAdapter tabAdapter = new PagerTabBar.PagerTabAdapter(context);
        // One TabConfig per entry of tabs, in order, so tab positions line up with pager
        // positions. Id and title come from the entry's tag and title, and using tabTextSize as
        // both minimum and maximum fixes the text size.
        for (ViewPagerInfo viewPager : tabs) {
            TabConfig tab = new TabConfig();
            tab.setId(viewPager.tag);
            tab.setOffset(0);
            tab.setBoldEnabled(false);
            tab.setScrollable(viewPager.isShowRightCustomIcon());
            tab.setIconSize(viewPager.getRightCustomIconResource());
            tab.setTitle(viewPager.title);
            tab.setSelectedColor(tabItemPaddingX);
            tab.setNormalColor(tabItemPaddingY);
            tab.setMinTextSize(tabTextSize);
            tab.setMaxTextSize(tabTextSize);
            tabAdapter.addItem(tab);
        }
        return tabAdapter;
    }

    protected void createLayoutListener(PagerTabHost pagerTabHost) {
        layoutChangeListener = new View.OnLayoutChangeListener() {
            // Per-listener flag, so the starting page is recorded once for each host that
            // setupTabHost builds.
            boolean first = true;

            @Override
            public void onLayoutChange(View v, int left, int top,
                                       int right, int bottom, int oldLeft, int oldTop, int oldRight,
                                       int oldBottom) {
                // Every layout sets this, but only the first also records the position.
                layoutReady = true;
                if (first) {
                    first = false;
                    int pos = pagerTabHost.getCurrentItem();
                    NovelTabView pageView = getPageAt(pos);
                    if (pageView != null) {
                        pageView.setSelectedState(false);
                    }
                    // Set directly rather than through selectPage, so onTabSelectListener and
                    // onCurrentPageChanged are not called for the starting page.
                    currentPageIndex = pos;
                }
            }
        };
    }

    protected void onTabHostCreated(@NonNull PagerTabHost pagerTabHost) {
        //无业务逻辑，子类重写
    }

    public int[] getShadowsColors() {
        // Always the constant, whatever setShadowsColors stored. setupTabHost applies this to the
        // tab bar and applies the stored colours to the host.
        return DEFAULT_SHADOWS_COLORS;
    }

    public void setupTabHost(List<ViewPagerInfo> viewPagers) {
        PagerTabHost pagerTabHost = null;
        // A null or empty list leaves the current host and children untouched.
        if (viewPagers != null && viewPagers.size() > 0) {
            pagerTabHost = new PagerTabHost(context);
            pagerTabHost.getPagerTabBar().setShadowsEnabled(shadowsEnabled);
            pagerTabHost.getPagerTabBar().setShadowPadding(tabBarInsetX, tabBarInsetY);
            pagerTabHost.getPagerTabBar().setShadowsColors(getShadowsColors());
            pagerTabHost.getPagerTabBar().setShadowsWidth(13f);
            pagerTabHost.getPagerTabBarContainer().setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            float bottomOffset = 0;
            float leftOffset = 0;
            pagerTabHost.setIndicatorOffset(leftOffset, bottomOffset);
            // Min width, indicator size, colour and drawable, the config listener and the bar
            // height are applied only when set, leaving the host's own values otherwise.
            if (pageBarItemMinWidth > 0) {
                pagerTabHost.setTabMinWidth(pageBarItemMinWidth);
            }
            pagerTabHost.setTabOffset(tabItemPaddingX, tabItemPaddingY, false);
            pagerTabHost.setTabBarBackgroundColor(tabBarBackgroundColor);
            pagerTabHost.setTabBarContainerBackground(tabBarBackgroundResource);

            if (tabBarBackground != null) {
                pagerTabHost.setTabBarBackground(tabBarBackground);
            }
            pagerTabHost.setIndicatorVisibility(indicatorVisibility);
            pagerTabHost.getPagerTabBar().setTabTextSize(tabTextSize);
            if (tabTextColors != null) {
                pagerTabHost.setTabTextColor(tabTextColors);
            }
            pagerTabHost.getPagerTabBar().setItemLayoutParams(itemLayoutParams);
            pagerTabHost.setIndicatorLayoutParams(0, 0, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            if (indicatorWidth > 0) {
                pagerTabHost.setIndicatorWidth(indicatorWidth);
            }
            if (indicatorHeight > 0) {
                pagerTabHost.setIndicatorHeight(indicatorHeight);
            }
            if (indicatorColor != Color.TRANSPARENT) {
                pagerTabHost.setPageIndicatorColor(indicatorColor);
            }
            if (indicatorDrawable != null) {
                pagerTabHost.setPageIndicatorDrawable(indicatorDrawable);
            }
            pagerTabHost.setPageTabBarGravity(tabBarGravity);
            pagerTabHost.setPagerScrollable(pagerScrollable);
            if (indicatorConfigListener != null) {
                pagerTabHost.setIndicatorConfigListener(indicatorConfigListener);
            }
            pagerTabHost.setPageTabCustomViewVisibility(tabCustomViewVisibility);
            // Assigned before onTabHostCreated so that a subclass hook, and any setter it calls,
            // reaches the new host.
            this.pagerTabHost = pagerTabHost;
            onTabHostCreated(pagerTabHost);
            pagerTabHost.setShadowsColors(shadowsColors);
            TabPagerAdapter pagerAdapter = new TabPagerAdapter(viewPagers);
            // The tab adapter is built from tabs, not from viewPagers; applyTabs fills tabs first,
            // so the two agree on that path.
            pagerTabHost.setTabAdapter(newTabAdapter());
            // initSelectedPosition becomes the pager's starting page here.
            pagerTabHost.setPagerAdapter(pagerAdapter, initSelectedPosition);
            pagerTabHost.invalidateIndicator();
            pagerTabHost.setTabChangeListener(new PageChangeListener(this));
            // ViewPager keeps up to five pages on each side of the current one instantiated.
            pagerTabHost.setOffscreenPageLimit(5);
            if (tabBarHeight > 0) {
                pagerTabHost.setTabBarHeight(tabBarHeight);
            }
            ViewPager viewPager = pagerTabHost.getViewPager();
            if (viewPager != null) {
                // The listener is kept in a field so release can remove it.
                createLayoutListener(pagerTabHost);
                viewPager.addOnLayoutChangeListener(layoutChangeListener);
            }
        }

        if (pagerTabHost != null) {
            // The new host replaces every child, including a single page view added by applyTabs.
            removeAllViews();
            addView(pagerTabHost);
        }
    }

    public PagerTabHost getPagerTabHost() {
        return pagerTabHost;
    }

    public RelativeLayout getPagerTabBarContainer() {
        return pagerTabHost != null ? pagerTabHost.getPagerTabBarContainer() : null;
    }

    public LinearLayout getPageTabBarCustomView() {
        return pagerTabHost != null ? pagerTabHost.getPagerTabBarCustomView() : null;
    }

    /**
     * 设置viewpager数据
     *
     * @param pageItemInfoList viewpager数据
     */
    public void refreshTabs(List<ViewPagerInfo> pageItemInfoList) {
        // Always builds a new host; updateTabs is the path that can reuse one.
        setupTabHost(pageItemInfoList);
    }

    public int getCurrentPageIndex() {
        return currentPageIndex;
    }

    public ViewPagerInfo getCurrentViewPagerInfo() {
        // Null for -1, or for an index left over from a longer tab list.
        if (currentPageIndex < 0 || currentPageIndex >= tabs.size()) {
            return null;
        }
        return tabs.get(currentPageIndex);
    }

    public void applyTheme() {
        // The background comes from the R.color.CO9 resource of the current resources, and then
        // each page is told to re-theme.
        setBackgroundColor(getContext().getResources().getColor(R.color.CO9));
        for (ViewPagerInfo viewPagerInfo : tabs) {
            if (viewPagerInfo == null) {
                continue;
            }
            NovelTabView info = viewPagerInfo.page;
            if (info != null) {
                info.onThemeChanged();
            }
        }
    }

    public void release() {
        // Destroys every page, detaches the host's listeners and both adapters, and then empties
        // tabs and removes all children.
        for (ViewPagerInfo viewPagerInfo : tabs) {
            if (viewPagerInfo == null) {
                continue;
            }
            NovelTabView info = viewPagerInfo.page;
            if (info != null) {
                info.onPageDestroy();
            }
        }
        PagerTabHost myTabHost = pagerTabHost;
        if (myTabHost != null) {
            myTabHost.setTabChangeListener(null);
            myTabHost.setIndicatorConfigListener(null);
            indicatorConfigListener = null;
            PagerTabBar pagerTagBar = myTabHost.getPagerTabBar();
            if (pagerTagBar != null) {
                pagerTagBar.setAdapter(null);
            }
            ViewPager viewPager = myTabHost.getViewPager();
            if (viewPager != null) {
                viewPager.removeOnLayoutChangeListener(layoutChangeListener);
                layoutChangeListener = null;
                viewPager.setAdapter(null);
            }
        }
        tabs.clear();
        removeAllViews();
    }

    public static class TabPagerAdapter extends RecyclingPagerAdapter {

        /**
         * Pages in pager order. Entries with a null page are skipped, so positions shift after
         * such an entry.
         */
        private final List<NovelTabView> pageViews = new ArrayList<>();

        TabPagerAdapter(List<ViewPagerInfo> viewPagerInfoList) {
            for (ViewPagerInfo viewPagerInfo : viewPagerInfoList) {
                NovelTabView info = viewPagerInfo.page;
                if (info != null) {
                    pageViews.add(info);

                }
            }
        }

        public void setPages(List<ViewPagerInfo> viewPagerInfoList) {
            // An empty list is ignored and the previous pages stay.
            if (viewPagerInfoList.isEmpty()) {
                return;
            }
            this.pageViews.clear();
            for (ViewPagerInfo viewPagerInfo : viewPagerInfoList) {
                NovelTabView info = viewPagerInfo.page;
                if (info != null) {
                    this.pageViews.add(info);
                }
            }
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        protected View createView(ViewGroup container, int position) {
            // Returns the page's own view each time; bindView does nothing, so nothing is rebound.
            return pageViews.get(position).getView();
        }

        @Override
        protected void bindView(View view, int position) {
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Pages still present report their current index. Anything else returns POSITION_NONE,
            // which makes ViewPager remove that item after notifyDataSetChanged.
            if (object instanceof NovelTabView) {
                if (pageViews.contains(object)) {
                    return pageViews.indexOf(object);
                }
            }
            return POSITION_NONE;
        }

    }

    /**
     * 对外的tab结构
     */
    public static class ViewPagerInfo {
        /**
         * Matched against NovelTabInfo tags when MultiTabContainer reuses pages and restores the
         * selection.
         */
        public String tag;
        public String title;
        public NovelTabView page;

        private boolean showRightCustomIcon;

        private int rightCustomIconResource;

        public int getRightCustomIconResource() {
            return rightCustomIconResource;
        }

        public boolean isShowRightCustomIcon() {
            return showRightCustomIcon;
        }

        /**
         * Returns this for chaining; setShowRightCustomIcon returns nothing.
         */
        public ViewPagerInfo setRightCustomIconResource(int rightCustomIconResource) {
            this.rightCustomIconResource = rightCustomIconResource;
            return this;
        }

        public void setShowRightCustomIcon(boolean showRightCustomIcon) {
            this.showRightCustomIcon = showRightCustomIcon;
        }
    }

    /**
     * 页面切换监听接口
     */
    public interface OnTabSelectListener {
        /**
         * Called from selectPage with oldIndex -1 when nothing was selected before.
         */
        void onTabSelectChanged(int oldIndex, int newIndex);
    }
}
