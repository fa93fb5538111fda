/*
 * A tab container styled for the community page. It has a 48dp tab bar with wrap-content 14dp tab
 * labels aligned to the bottom, a visible 18x3dp rounded indicator in CO10, tab colors CO2 and
 * CO10, and shadow colors starting at CO30. Once the tab host exists, onTabHostCreated rearranges
 * it so the indicator sits just under the tab bar, with 16dp side padding and 20dp between tabs.
 * applySkin reapplies the parts that depend on color resources.
 */
package com.norveza.platform.community.quark.skeleton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.DrawableUtils2;
import com.norveza.platform.widgets.multitabcontainer.MultiTabContainer;
import com.norveza.platform.widgets.viewpager.PagerTabHost;

public class CommunityTabPage extends MultiTabContainer {

    public CommunityTabPage(Context context) {
        this(context, null);
    }

    public CommunityTabPage(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setPageTabBarHeight(DensityUtils.dip2px(context, 48f));
        setTabBarInset(0, 0);
        // Sizes here come from dp, which multiplies by the screen density and truncates: at
        // density 2.75, dp(14) is 38.5, which becomes 38.
        setPageTabTextSizePx(dp(14));

        setPageTabItemLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setIndicatorVisibility(View.VISIBLE);
        setPageTabCustomViewVisibility(View.VISIBLE);
        setPageTabBarGravity(Gravity.BOTTOM);

        // Two-entry array: CO30 followed by the color int 0, which is fully transparent.
        setShadowsColors(new int[]{getContext().getResources().getColor(R.color.CO30), 0});

        setPageIndicatorWidth(dp(18));
        setPageIndicatorHeight(dp(3));
        applyIndicatorStyle();
    }

    /**
     * Shared by the constructor and applySkin, so the indicator drawable and tab colors are
     * rebuilt from the current color resources each time.
     */
    private void applyIndicatorStyle() {
        setPageIndicatorDrawable(DrawableUtils2.createRoundRectDrawable(dp(2), dp(2), dp(2), dp(2),
                getContext().getResources().getColor(R.color.CO10)));
        setTabColors(getContext().getResources().getColor(R.color.CO2), getContext().getResources().getColor(R.color.CO10));
    }

    @Override
    protected void onTabHostCreated(@NonNull PagerTabHost tabHost) {
        View tabBarParent = tabHost.getPageTabBarParent();
        RelativeLayout.LayoutParams tabParams = (RelativeLayout.LayoutParams) tabBarParent.getLayoutParams();
        tabParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;

        // Move the indicator from the bottom edge to just below the tab bar
        RelativeLayout.LayoutParams indicatorParams = (RelativeLayout.LayoutParams) tabHost.getPageTabBarIndicatorParent().getLayoutParams();
        indicatorParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        indicatorParams.addRule(RelativeLayout.BELOW, tabBarParent.getId());
        // This leaves 2dp between the tab bar and the indicator and 8dp below the indicator.
        indicatorParams.bottomMargin = dp(8);
        indicatorParams.topMargin = dp(2);

        RelativeLayout pageTabContainer = tabHost.getPagerTabBarContainer();
        pageTabContainer.setGravity(Gravity.BOTTOM);
        pageTabContainer.setPadding(dp(16), 0, dp(16), 0);

        // With a minimum width of 0, each tab is only as wide as its label, and the 20dp tab space
        // sets the gap between tabs.
        tabHost.getPagerTabBar().setTabMinWidth(0);
        tabHost.getPagerTabBar().setPanelPadding(0, DensityUtils.dip2px(getContext(), 10f),0, 0);
        tabHost.getPagerTabBar().setTabSpace(dp(20));
    }

    @CallSuper
    public void applySkin() {
        // pagerTabHost is null until the tab host has been created, so before then only the
        // indicator style is reapplied.
        if (pagerTabHost != null) {
            pagerTabHost.getPagerTabBar().setShadowsColors(new int[]{getContext().getResources().getColor(R.color.CO30), 0});
        }

        applyIndicatorStyle();
    }

    private int dp(int num) {
        return (int) ((context.getResources().getDisplayMetrics().density) * num);
    }
}
