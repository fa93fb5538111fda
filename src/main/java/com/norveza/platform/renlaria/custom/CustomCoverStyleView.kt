/*
 * Sets up a multi-tab container for editing a cover's style. Its constructor fixes the tab bar
 * height, text size, indicator shape, gradient shadow and tab colours. Each tab page is a
 * CustomCoverStyleOnePage built in createTabPage and handed the current listener at that moment.
 * onTabHostCreated moves the indicator below the tab bar, pads the bar and turns off swiping
 * between pages. refreshTheme reapplies the theme-dependent colours after a theme change.
 */
package com.norveza.platform.renlaria.custom

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.bririlin.browser.R
import com.norveza.platform.framework.util.DpUtils
import com.norveza.platform.framework.util.DrawableUtils2
import com.norveza.platform.widgets.multitabcontainer.MultiTabContainer
import com.norveza.platform.widgets.viewpager.PagerTabHost
import app.renlaria.CoverEditListener
import novel.tab.NovelTabInfo
import novel.tab.NovelTabView

class CustomCoverStyleView(context: Context, attrs: AttributeSet?) : MultiTabContainer(context, attrs) {
    private var styleChangedListener: CoverEditListener? = null

    init {
        setPageTabBarHeight(DpUtils.dpToPx(48))
        setTabBarInset(0, 0)
        setPageTabTextSizePx(dpToPx(14))
        setPageTabItemLayoutParams(ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT))
        setIndicatorVisibility(VISIBLE)
        setPageTabCustomViewVisibility(VISIBLE)
        setPageTabBarGravity(Gravity.BOTTOM)
        // 设置渐变分隔线
        val shadowColors = intArrayOf(context.getResources().getColor(R.color.CO30), Color.TRANSPARENT)
        setShadowsColors(shadowColors)
        setPageIndicatorWidth(dpToPx(12))
        setPageIndicatorHeight(dpToPx(2))
        // Runs last, once the indicator width and height are set, to apply its drawable and the
        // tab text colours.
        setupIndicator()
    }

    private fun dpToPx(dp: Int): Int {
        // The result is truncated, not rounded: at density 2.75, 14dp is 38.5px, which becomes 38.
        val density: Float = mContext.getResources().getDisplayMetrics().density
        return (dp * density).toInt()
    }

    private fun setupIndicator() {
        // The indicator is a rounded rectangle with 2dp corners, filled with CO10, the same colour
        // as the selected tab text.
        val indicatorDrawable: Drawable = DrawableUtils2.getRoundRectShapeDrawable(dpToPx(2), dpToPx(2), dpToPx(2), dpToPx(2), context.getResources().getColor(R.color.CO10))
        setPageIndicatorDrawable(indicatorDrawable)
        val unselectedColor: Int = context.getResources().getColor(R.color.CO2)
        val selectedColor: Int = context.getResources().getColor(R.color.CO10)
        setTabColors(unselectedColor, selectedColor)
    }

    override fun createTabPage(context: Context?, navTabInfo: NovelTabInfo?): NovelTabView {
        // A null tab info throws here. The listener is copied now, so pages keep whatever listener
        // was set before they were created.
        val tabPage = CustomCoverStyleOnePage(context, navTabInfo!!)
        tabPage.setCoverStyleCallback(styleChangedListener)

        return tabPage
    }

    override fun onTabHostCreated(host: PagerTabHost) {
        (host.getPageTabBarParent().getLayoutParams() as RelativeLayout.LayoutParams).height = RelativeLayout.LayoutParams.WRAP_CONTENT


        //指示器
        val tabBar: View = host.getPageTabBarParent()
        // Detaching the indicator from the parent's bottom and placing it below the tab bar leaves
        // 2dp above it and 16dp beneath it.
        val params = host.getPageTabBarIndicatorParent().getLayoutParams() as RelativeLayout.LayoutParams
        params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        params.addRule(RelativeLayout.BELOW, tabBar.getId())
        params.bottomMargin = dpToPx(16)
        params.topMargin = dpToPx(2)
        val pagerTabBarContainer: RelativeLayout = host.getPagerTabBarContainer()
        pagerTabBarContainer.setGravity(Gravity.BOTTOM)
        pagerTabBarContainer.setPadding(dpToPx(16), dpToPx(0), dpToPx(16), dpToPx(0))
        //tab
        host.getPagerTabBar().setTabMinWidth(0)
        host.getPagerTabBar().setPanelPadding(0, 0, 0, 0)
        host.getPagerTabBar().setTabSpace(dpToPx(20))

        // With swiping off, pages change only by tapping tabs.
        host.setPagerScrollable(false)
    }

    fun getStyleChangedListener(): CoverEditListener? {
        return styleChangedListener
    }

    /**
     * Existing pages keep the listener they were given, so only pages created after this call
     * receive the new one.
     */
    fun setStyleChangedListener(styleChangedListener: CoverEditListener?) {
        this.styleChangedListener = styleChangedListener
    }

    fun refreshTheme() {
        val host: PagerTabHost? = pagerTabHost
        // The shadow can be updated only once the tab host exists. The indicator and tab colours
        // are always reapplied.
        if (host != null) {
            // 设置渐变分隔线
            val shadowColors = intArrayOf(context.getResources().getColor(R.color.CO30), Color.TRANSPARENT)
            host.getPagerTabBar().setShadowsColors(shadowColors)
        }
        setupIndicator()
    }
}
