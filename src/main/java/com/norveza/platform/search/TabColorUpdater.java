/*
 * Colors the two scope options by mode. The active option gets CO10 and the other gets CO1. Mode 0
 * makes the bookstore option active, and any other mode makes the whole-site option active.
 */
package com.norveza.platform.search;

import android.content.Context;
import android.widget.TextView;

import com.bririlin.browser.R;

import b60.SkinAware;

/**
 * 按搜索范围更新两个范围选项的文字颜色
 */
public final class TabColorUpdater implements SkinAware {
    public final int mode;
    public final TextView bookstoreTab;
    public final Context ctx;
    public final TextView wholeSiteTab;

    public TabColorUpdater(int mode, TextView bookstoreTab, Context ctx, TextView wholeSiteTab) {
        this.mode = mode;
        this.bookstoreTab = bookstoreTab;
        this.ctx = ctx;
        this.wholeSiteTab = wholeSiteTab;
    }

    @Override
    public final void applyColors() {
        int mode = this.mode;
        TextView bookstoreTab = this.bookstoreTab;
        Context ctx = this.ctx;
        TextView wholeSiteTab = this.wholeSiteTab;
        // For example, mode 1 gives the bookstore option CO1 and the whole-site option CO10.
        if (mode == 0) {
            bookstoreTab.setTextColor(ctx.getResources().getColor(R.color.CO10));
            wholeSiteTab.setTextColor(ctx.getResources().getColor(R.color.CO1));
        } else {
            bookstoreTab.setTextColor(ctx.getResources().getColor(R.color.CO1));
            wholeSiteTab.setTextColor(ctx.getResources().getColor(R.color.CO10));
        }
    }
}
