/*
 * Sizes the page's function popup from the pager tab host, then shows it at the tab host's screen
 * position with the current page index.
 */
package com.norveza.platform.community.quark.home.multifunction;

import android.view.View;
import android.widget.PopupWindow;

import com.norveza.platform.framework.util.DpUtils;

final class FunctionPopupClickListener implements android.view.View.OnClickListener {
    final CommunityMultiTabFeedsPage outerPage;

    FunctionPopupClickListener(CommunityMultiTabFeedsPage communityMultiTabFeedsPage) {
        this.outerPage = communityMultiTabFeedsPage;
    }
    @Override
    public final void onClick(android.view.View v) {
        int[] location = new int[2];
        CommunityMultiTabFeedsPage page = outerPage;
        View pagerTabHost = page.getPagerTabHost();
        if (pagerTabHost != null) {
            pagerTabHost.getLocationOnScreen(location);
        }

        View pagerTabHost2 = page.getPagerTabHost();
        int i = pagerTabHost2 != null ? pagerTabHost2.getHeight() : 0;
        // A missing or unmeasured tab host gives a height of 0 and ends the click here. The popup
        // therefore never opens with the untouched location of 0, 0.
        if (i <= 0) {
            return;
        }

        PopupWindow functionExpendView = page.functionExpendView;

        if (functionExpendView != null) {
            int dpToPx = DpUtils.dpToPx(55);
            // The popup height is the tab host height plus 55 dp, for example 120 px plus
            // dpToPx(55).
            functionExpendView.setHeight(i + dpToPx);
        }

        CommunityFunctionExpendView functionExpendView2 = page.functionExpendView;
        if (functionExpendView2 != null) {
            View pagerTabHost3 = page.getPagerTabHost();
            int currentPageIndex = page.getCurrentPageIndex();
            functionExpendView2.showPopup(pagerTabHost3, currentPageIndex, 48, location[0], location[1]);
        }
    }
}
