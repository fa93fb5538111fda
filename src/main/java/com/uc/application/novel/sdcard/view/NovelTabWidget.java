/*
 * Extends TabWidget with two setters: one for the tab bar's margins and one that toggles how the
 * tab pager scrolls once a child stops scrolling itself.
 */
package com.uc.application.novel.sdcard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.alrivik.ui.tabpager.TabWidget;

public class NovelTabWidget extends TabWidget {

    public NovelTabWidget(Context context, boolean tabFirst) {
        super(context, tabFirst);
    }

    public NovelTabWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NovelTabWidget(Context context) {
        super(context);
    }

    /**
     * The argument order is left, right, bottom, top, unlike Android's setMargins(left, top,
     * right, bottom). The tab bar's layout params must be RelativeLayout params or the cast
     * throws.
     */
    public void setWidgetMargins(int left, int right, int bottom, int top) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.tabBar.getLayoutParams();
        lp.leftMargin = left;
        lp.rightMargin = right;
        lp.bottomMargin = bottom;
        lp.topMargin = top;
        this.tabBar.setLayoutParams(lp);
    }

    public void setScrollWhenChildStopSelfScroll(boolean enable) {
        // Does nothing while tabPager is null.
        if (this.tabPager != null) {
            if (enable) {
                this.tabPager.enableScrollWhenChildStopSelfScroll();
            } else {
                this.tabPager.disableScrollWhenChildStopSelfScroll();
            }
        }
    }
}
