/*
 * Builds a tab bar above a wrap-content ViewPager from one inflated layout and keeps the two in
 * step. A tab click moves the pager with animation. Page events arrive through the page indicator
 * at a PagerPageChangeListener, which scrolls the tab bar, selects tabs and reports to the
 * optional TabChangeListener. Most setters forward styling and layout values to one of the
 * inflated child views, and many of them return silently when that view is null.
 */
package com.norveza.platform.widgets.viewpager;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bririlin.browser.R;

public class PagerTabHost extends RelativeLayout {
    /**
     * Package-private so PagerPageChangeListener and the posted runnables can reach it.
     */
    DrawablePageIndicator indicator;
    private NestedScrollView customHeaderScrollView;
    private LinearLayout customHeaderLayout;
    /**
     * Read by PagerPageChangeListener to follow the pager's scroll offsets.
     */
    PagerTabBar tabBar;
    private LinearLayout leftMenu;
    private LinearLayout rightMenu;
    private NestedScrollView tabBarScrollView;
    private MaskLayout maskLayout;
    private FrameLayout indicatorLayout;
    private View dividerLine;
    /**
     * Assigned only in init; getViewPager and getCurrentItem read it directly.
     */
    WrapContentHeightViewPager viewPager;
    boolean isClickSmoothScroll = true;
    /**
     * When false, PagerPageChangeListener reports onPageSelected as soon as a page is selected.
     * When true, the report waits until the scroll state goes idle.
     */
    boolean afterScrollCallPageSelected = false;
    boolean tabCanSelected = true;

    public interface OnTabSelectInterceptor {
    }

    /**
     * Adds a tab-selection callback on top of the TabChangeListener events.
     */
    public interface OnTabSelectedListener extends TabChangeListener {
        void onTabSelected(int i11);
    }

    /**
     * Every constructor runs init, which inflates and wires the children.
     */
    public PagerTabHost(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // Inflating with this view as root places the layout's views under this RelativeLayout,
        // and each lookup below searches that tree.
        View inflate = LayoutInflater.from(context).inflate(R.layout.viewpager_tab_layout2, this);
        this.tabBar = (PagerTabBar) inflate.findViewById(R.id.pager_tab_bar);
        this.leftMenu = (LinearLayout) inflate.findViewById(R.id.pager_tab_bar_left_menu);
        this.rightMenu = (LinearLayout) inflate.findViewById(R.id.pager_tab_bar_right_menu);
        this.customHeaderScrollView = (NestedScrollView) inflate.findViewById(R.id.page_header_custom_sv);
        this.customHeaderLayout = (LinearLayout) inflate.findViewById(R.id.page_header_custom_ll);
        this.tabBarScrollView = (NestedScrollView) inflate.findViewById(R.id.pager_tab_bar_nested_scrollview);
        this.maskLayout = (MaskLayout) inflate.findViewById(R.id.pager_tab_bar_mask);
        this.indicatorLayout = (FrameLayout) inflate.findViewById(R.id.pager_tab_bar_indicator_layout);
        this.dividerLine = inflate.findViewById(R.id.divider_line);
        this.tabBar.setOnTabSelectedListener(new PagerTabBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                // A tab click moves the pager to its page.
                if (PagerTabHost.this.viewPager != null) {
                    PagerTabHost.this.viewPager.setCurrentItem(position, true);
                }
            }
        });
        WrapContentHeightViewPager wrapContentHeightViewPager = (WrapContentHeightViewPager) inflate.findViewById(R.id.viewpager);
        this.viewPager = wrapContentHeightViewPager;
        // No edge glow or stretch is drawn at the first or last page.
        wrapContentHeightViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Keeps three pages created on each side of the current one, so switching between nearby
        // tabs doesn't rebuild them; setOffscreenPageLimit replaces this value.
        this.viewPager.setOffscreenPageLimit(3);
        DrawablePageIndicator drawablePageIndicator = (DrawablePageIndicator) inflate.findViewById(R.id.indicator);
        this.indicator = drawablePageIndicator;
        // The tab bar is told about the indicator's size.
        drawablePageIndicator.setIndicatorSizeListener(this.tabBar);
        // The indicator hands its page events to this listener, which drives the tab bar and the
        // TabChangeListener.
        this.indicator.setOnPageChangeListener(new PagerPageChangeListener(this));
        // The indicator starts disabled, which here means not touchable;
        // setPageIndicatorOnTouchable turns it back on.
        setPageIndicatorOnTouchable(false);
        this.tabBar.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override // android.view.View.OnLayoutChangeListener
            public void onLayoutChange(View view, int i11, int i12, int i13, int i14, int i15, int i16, int i17, int i18) {
                // Any change in the tab bar's bounds redraws the indicator.
                PagerTabHost.this.indicator.invalidate();
            }
        });
        this.tabBar.setScrollChangedListener(new PagerTabHostScrollListener(this));
    }

    /**
     * Appends the config as a new tab only when the tab bar's adapter is a
     * PagerTabBar.PagerTabAdapter. A null config or any other adapter leaves the tabs unchanged.
     * Returns this for chaining.
     */
    public PagerTabHost setTabBarItemListener(TabConfig tabConfig) {
        PagerTabBar pagerTabBar = this.tabBar;
        if (tabConfig != null) {
            Adapter adapter = pagerTabBar.getAdapter();
            if (adapter instanceof PagerTabBar.PagerTabAdapter) {
                ((PagerTabBar.PagerTabAdapter) adapter).addItem(tabConfig);
            }
        }
        return this;
    }

    /**
     * The indicator's redraw is requested from a posted runnable, one queue turn after the tab
     * bar's, so it comes after work already queued on this view.
     */
    public void invalidateIndicator() {
        this.tabBar.postInvalidate();
        post(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                if (PagerTabHost.this.indicator != null) {
                    PagerTabHost.this.indicator.postInvalidate();
                }
            }
        });
    }

    /**
     * Selects tab and page at once, with z11 choosing an animated page change. Then, 1000 ms
     * later, it calls scrollToOffset(i11, 0), as a scroll that lands exactly on that page would.
     * Nothing happens when tabBar is null.
     */
    public void selectTabAndScroll(final int i11, boolean z11) {
        PagerTabBar pagerTabBar = this.tabBar;
        if (pagerTabBar != null) {
            pagerTabBar.selectTab(i11);
            WrapContentHeightViewPager wrapContentHeightViewPager = this.viewPager;
            if (wrapContentHeightViewPager != null) {
                wrapContentHeightViewPager.setCurrentItem(i11, z11);
            }
            // The delayed scroll still runs if another tab is chosen within that second.
            postDelayed(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    PagerTabHost.this.tabBar.scrollToOffset(i11, 0.0f);
                }
            }, 1000L);
        }
    }

    /**
     * Jumps without animation and, unlike selectTabAndScroll, never calls scrollToOffset itself.
     */
    public void selectTab(int i11) {
        PagerTabBar pagerTabBar = this.tabBar;
        if (pagerTabBar != null) {
            pagerTabBar.selectTab(i11);
            WrapContentHeightViewPager wrapContentHeightViewPager = this.viewPager;
            if (wrapContentHeightViewPager != null) {
                wrapContentHeightViewPager.setCurrentItem(i11, false);
            }
        }
    }

    /**
     * Both steps run later from the tab bar's message queue, not during the call. The tab bar
     * scrolls first, then the pager moves without animation, and the bar's selectTab is not
     * called.
     */
    public void setCurrentTab(final int i11) {
        if (this.tabBar != null) {
            this.tabBar.post(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    PagerTabHost.this.tabBar.scrollToOffset(i11, 0.0f);
                    if (PagerTabHost.this.viewPager != null) {
                        PagerTabHost.this.viewPager.setCurrentItem(i11, false);
                    }
                }
            });
        }
    }

    /**
     * A value of -1 leaves its field unchanged. For example, (8, -1, 4, -1) sets topMargin 8 and
     * height 4 and keeps the bottom margin and width. Since -1 is also MATCH_PARENT, this cannot
     * set a match-parent height or width. The cast expects the indicator to sit in a FrameLayout.
     */
    public void setIndicatorLayoutParams(int i11, int i12, int i13, int i14) {
        DrawablePageIndicator drawablePageIndicator = this.indicator;
        if (drawablePageIndicator != null) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) drawablePageIndicator.getLayoutParams();
            if (i11 != -1) {
                layoutParams.topMargin = i11;
            }
            if (i12 != -1) {
                layoutParams.bottomMargin = i12;
            }
            if (i13 != -1) {
                layoutParams.height = i13;
            }
            if (i14 != -1) {
                layoutParams.width = i14;
            }
            drawablePageIndicator.setLayoutParams(layoutParams);
        }
    }

    /**
     * Taken from the pager, not from the tab bar's selection.
     */
    public int getCurrentItem() {
        return this.viewPager.getCurrentItem();
    }

    public View getLineView() {
        return this.dividerLine;
    }

    @NonNull
    public FrameLayout getPageTabBarIndicatorParent() {
        return this.indicatorLayout;
    }

    @NonNull
    public NestedScrollView getPageTabBarParent() {
        return this.tabBarScrollView;
    }

    public PagerTabBar getPagerTabBar() {
        return this.tabBar;
    }

    /**
     * Looked up by id on every call rather than cached.
     */
    public RelativeLayout getPagerTabBarContainer() {
        return (RelativeLayout) findViewById(R.id.pager_tab_bar_container);
    }

    public LinearLayout getPagerTabBarCustomView() {
        return this.customHeaderLayout;
    }

    public LinearLayout getPagerTabBarLeftMenu() {
        return this.leftMenu;
    }

    @NonNull
    public MaskLayout getPagerTabBarMaskLayout() {
        return this.maskLayout;
    }

    public LinearLayout getPagerTabBarRightMenu() {
        return this.rightMenu;
    }

    /**
     * Counts the tab bar's tabs, which come from the tab adapter, separate from the pager
     * adapter's pages.
     */
    public int getTabCount() {
        return this.tabBar.getTabCount();
    }

    public ViewPager getViewPager() {
        return this.viewPager;
    }

    public void setIndicatorOffset(float f11, float f12) {
        DrawablePageIndicator drawablePageIndicator = this.indicator;
        if (drawablePageIndicator != null) {
            drawablePageIndicator.setOffsets(f11, f12);
        }
    }

    /**
     * The tab bar's scroll view takes the width of its tabs. The change applies at the next layout
     * pass.
     */
    public void setTabBarWrapWidth() {
        ((RelativeLayout.LayoutParams) this.tabBarScrollView.getLayoutParams()).width = RelativeLayout.LayoutParams.WRAP_CONTENT;
    }

    public boolean isTabCanSelected() {
        return this.tabCanSelected;
    }

    /**
     * Binds the adapter, points the indicator at the pager with start item i11, then selects tab
     * i11 and jumps the pager there without animation. selectTab runs even when the pager is
     * missing, so the tab bar is still updated.
     */
    public void setPagerAdapter(PagerAdapter pagerAdapter, int i11) {
        WrapContentHeightViewPager wrapContentHeightViewPager = this.viewPager;
        if (wrapContentHeightViewPager != null) {
            wrapContentHeightViewPager.setAdapter(pagerAdapter);
            this.indicator.setViewPager(this.viewPager);
            this.indicator.setCurrentItem(i11);
        }
        selectTab(i11);
    }

    public void setTabOffset(int i11, int i12, boolean z11) {
        PagerTabBar pagerTabBar = this.tabBar;
        if (pagerTabBar != null) {
            pagerTabBar.setTabPaddingStartEnd(i11, i12, z11);
        }
    }

    /**
     * PagerPageChangeListener reads this on each onPageSelected, so a change applies from the next
     * selection on.
     */
    public void setAfterScrollCallPageSelected(boolean z11) {
        this.afterScrollCallPageSelected = z11;
    }

    /**
     * Keeps the flag here and also hands it to the indicator.
     */
    public void setIndicatorClickSmoothScroll(boolean z11) {
        this.isClickSmoothScroll = z11;
        DrawablePageIndicator drawablePageIndicator = this.indicator;
        if (drawablePageIndicator != null) {
            drawablePageIndicator.setClickSmoothScroll(z11);
        }
    }

    public void setIndicatorConfigListener(DrawablePageIndicator.IndicatorConfigListener indicatorConfigListener) {
        DrawablePageIndicator drawablePageIndicator = this.indicator;
        if (drawablePageIndicator != null) {
            drawablePageIndicator.setIndicatorConfigListener(indicatorConfigListener);
        }
    }

    public void setIndicatorElasticScroll(boolean z11) {
        DrawablePageIndicator drawablePageIndicator = this.indicator;
        if (drawablePageIndicator != null) {
            drawablePageIndicator.setIndicatorElasticScroll(z11);
        }
    }

    /**
     * Changes the height in place without setLayoutParams, so it shows at the next layout pass;
     * unlike most setters it needs the indicator to exist.
     */
    public void setIndicatorHeight(int i11) {
        this.indicator.getLayoutParams().height = i11;
    }

    /**
     * Same as setIndicatorVisible but without its null check.
     */
    public void setIndicatorVisibility(int i11) {
        this.indicator.setVisibility(i11);
    }

    public void setIndicatorVisible(int i11) {
        DrawablePageIndicator drawablePageIndicator = this.indicator;
        if (drawablePageIndicator != null) {
            drawablePageIndicator.setVisibility(i11);
        }
    }

    public void setIndicatorWidth(int i11) {
        DrawablePageIndicator drawablePageIndicator = this.indicator;
        if (drawablePageIndicator != null) {
            drawablePageIndicator.setIndicatorWidth(i11);
        }
    }

    /**
     * Replaces the limit of three set in init.
     */
    public void setOffscreenPageLimit(int i11) {
        this.viewPager.setOffscreenPageLimit(i11);
    }

    public void setOnTabSelectInterceptor(OnTabSelectInterceptor onTabSelectInterceptor) {
    }

    /**
     * Sets only the bottom margin; setIndicatorLayoutParams can change several values at once.
     */
    public void setPageIndicatorBottom(int i11) {
        DrawablePageIndicator drawablePageIndicator = this.indicator;
        if (drawablePageIndicator != null) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) drawablePageIndicator.getLayoutParams();
            layoutParams.bottomMargin = i11;
            this.indicator.setLayoutParams(layoutParams);
        }
    }

    /**
     * The colour becomes a ColorDrawable for the indicator. A value of 0, fully transparent, is
     * ignored, and the previous drawable stays.
     */
    public void setPageIndicatorColor(int i11) {
        DrawablePageIndicator drawablePageIndicator = this.indicator;
        if (drawablePageIndicator == null || i11 == 0) {
            return;
        }
        drawablePageIndicator.setIndicatorDrawable(new ColorDrawable(i11));
    }

    public void setPageIndicatorDrawable(Drawable drawable) {
        DrawablePageIndicator drawablePageIndicator = this.indicator;
        if (drawablePageIndicator != null) {
            drawablePageIndicator.setIndicatorDrawable(drawable);
        }
    }

    public void setPageIndicatorDrawableResId(int i11) {
        DrawablePageIndicator drawablePageIndicator = this.indicator;
        if (drawablePageIndicator != null) {
            drawablePageIndicator.setIndicatorDrawableResId(i11);
        }
    }

    /**
     * The enabled state stands for touchability; init turns it off.
     */
    public void setPageIndicatorOnTouchable(boolean z11) {
        DrawablePageIndicator drawablePageIndicator = this.indicator;
        if (drawablePageIndicator != null) {
            drawablePageIndicator.setEnabled(z11);
        }
    }

    public void setPageTabBarGravity(int i11) {
        PagerTabBar pagerTabBar = this.tabBar;
        if (pagerTabBar != null) {
            pagerTabBar.setPanelGravity(i11);
        }
    }

    /**
     * Shows or hides the custom header's scroll view, which wraps the layout returned by
     * getPagerTabBarCustomView.
     */
    public void setPageTabCustomViewVisibility(int i11) {
        this.customHeaderScrollView.setVisibility(i11);
    }

    public void setPageTabSelectedBold(boolean z11) {
        PagerTabBar pagerTabBar = this.tabBar;
        if (pagerTabBar != null) {
            pagerTabBar.setTabTextSelectedBold(z11);
        }
    }

    /**
     * Fades the indicator and tab bar together; the menus, header and divider keep their alpha.
     */
    public void setPageTabTopViewAlpha(float f11) {
        this.indicator.setAlpha(f11);
        this.tabBar.setAlpha(f11);
    }

    public void setPagerScrollable(boolean z11) {
        this.viewPager.setCanScroll(z11);
    }

    public void setPagerTabBarLeftMenuVisibility(int i11) {
        this.leftMenu.setVisibility(i11);
    }

    public void setPagerTabBarRightMenuVisibility(int i11) {
        this.rightMenu.setVisibility(i11);
    }

    public void setShadowsColors(int[] iArr) {
        PagerTabBar pagerTabBar = this.tabBar;
        if (pagerTabBar != null) {
            pagerTabBar.setShadowsColors(iArr);
        }
    }

    /**
     * Supplies the tabs; setTabBarItemListener only adds to this adapter when it is a
     * PagerTabBar.PagerTabAdapter.
     */
    public void setTabAdapter(Adapter adapter) {
        PagerTabBar pagerTabBar = this.tabBar;
        if (pagerTabBar != null) {
            pagerTabBar.setAdapter(adapter);
        }
    }

    public void setTabBarBackground(int i11) {
        PagerTabBar pagerTabBar = this.tabBar;
        if (pagerTabBar != null) {
            pagerTabBar.setBackgroundResource(i11);
        }
    }

    public void setTabBarBackgroundColor(int i11) {
        PagerTabBar pagerTabBar = this.tabBar;
        if (pagerTabBar != null) {
            pagerTabBar.setBackgroundColor(i11);
        }
    }

    /**
     * Targets the container around the tab bar, looked up by id, and does nothing if it is absent.
     */
    public void setTabBarContainerBackground(int i11) {
        View findViewById = findViewById(R.id.pager_tab_bar_container);
        if (findViewById != null) {
            findViewById.setBackgroundResource(i11);
        }
    }

    /**
     * Resizes the container, not the tab bar itself, then requests layout of the whole host.
     */
    public void setTabBarHeight(int i11) {
        View findViewById = findViewById(R.id.pager_tab_bar_container);
        if (findViewById != null) {
            ViewGroup.LayoutParams layoutParams = findViewById.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = i11;
                findViewById.setLayoutParams(layoutParams);
                requestLayout();
            }
        }
    }

    public void setTabCanSelected(boolean z11) {
        this.tabCanSelected = z11;
    }

    /**
     * Replaces any earlier listener; null stops the scroll-state and page-selected reports.
     */
    public void setTabChangeListener(TabChangeListener tabChangeListener) {
        this.tabChangeListener = tabChangeListener;
    }

    public void setTabLineColor(int i11) {
        View view = this.dividerLine;
        if (view != null) {
            view.setBackgroundColor(i11);
        }
    }

    public void setTabMinWidth(int i11) {
        PagerTabBar pagerTabBar = this.tabBar;
        if (pagerTabBar != null) {
            pagerTabBar.setTabMinWidth(i11);
        }
    }

    public void setTabTextColor(ColorStateList colorStateList) {
        PagerTabBar pagerTabBar = this.tabBar;
        if (pagerTabBar != null) {
            pagerTabBar.setTabTextColor(colorStateList);
        }
    }

    public void setTabTextColorStateResId(int i11) {
        PagerTabBar pagerTabBar = this.tabBar;
        if (pagerTabBar != null) {
            pagerTabBar.setTabTextColorResId(i11);
        }
    }

    public void setTabTextSize(int i11) {
        PagerTabBar pagerTabBar = this.tabBar;
        if (pagerTabBar != null) {
            pagerTabBar.setTabTextSize(i11);
        }
    }

    public void setTabTextTypeface(Typeface typeface) {
        PagerTabBar pagerTabBar = this.tabBar;
        if (pagerTabBar != null) {
            pagerTabBar.setTabTypeface(typeface, true);
        }
    }

    /**
     * PagerPageChangeListener and PendingSelectRunnable read this on each event, so a null value
     * simply means no reports are sent.
     */
    TabChangeListener tabChangeListener;

    /**
     * PagerPageChangeListener calls onPageScrollStateChanged for each scroll state and
     * onPageSelected through PendingSelectRunnable.
     */
    public interface TabChangeListener {
        void onTabChanged(int i11);

        void onPageScrollStateChanged(int i11);

        void onPageSelected(int i11);
    }

    /**
     * setBackgroundDrawable is View's older name for setBackground.
     */
    public void setTabBarBackground(Drawable drawable) {
        PagerTabBar pagerTabBar = this.tabBar;
        if (pagerTabBar != null) {
            pagerTabBar.setBackgroundDrawable(drawable);
        }
    }

    public PagerTabHost(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    public PagerTabHost(Context context, AttributeSet attributeSet, int i11) {
        super(context, attributeSet, i11);
        init(context);
    }

    /** Lets the tab bar reach this host, whose page indicator it redraws when it scrolls. */
    static final class PagerTabHostScrollListener implements PagerTabBar.OnScrollChangedListener {
        final PagerTabHost host;

        PagerTabHostScrollListener(PagerTabHost host) {
            this.host = host;
        }
    }
}
