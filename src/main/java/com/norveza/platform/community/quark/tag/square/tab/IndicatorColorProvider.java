/*
 * Supplies the page indicator with two colours, for pageIndex and nextItemIndex, both from
 * TagSquareTabPage.resolveIndicatorColor; only the first is checked against the currently selected
 * page.
 */
package com.norveza.platform.community.quark.tag.square.tab;

import com.norveza.platform.widgets.viewpager.DrawablePageIndicator;

class IndicatorColorProvider implements DrawablePageIndicator.IndicatorConfigListener {
    final TagSquareTabPage tabPage;

    IndicatorColorProvider(TagSquareTabPage tabPage) {
        this.tabPage = tabPage;
    }

    @Override
    public int[] getColors(int pageIndex, int nextItemIndex) {
        return new int[]{
                TagSquareTabPage.resolveIndicatorColor(tabPage, pageIndex, true),
                TagSquareTabPage.resolveIndicatorColor(tabPage, nextItemIndex, false)
        };
    }
}
