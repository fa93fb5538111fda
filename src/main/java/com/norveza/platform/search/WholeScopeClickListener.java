/*
 * Handles a tap on the whole-site scope option. It reports the change as scope 1 and saves 1 as
 * this user's search type. It then closes the popup and runs the supplied action, so that action
 * already reads the new type.
 */
package com.norveza.platform.search;

import android.view.View;
import android.widget.PopupWindow;

/**
 * 整站搜索范围选项的点击监听
 */
public final class WholeScopeClickListener implements View.OnClickListener {
    public final PopupWindow popup;
    public final Runnable action;

    public WholeScopeClickListener(PopupWindow popup, Runnable action) {
        this.popup = popup;
        this.action = action;
    }

    @Override
    public final void onClick(View v) {
        SearchScopeTracker.reportScopeChange(1);
        SearchTypeStore.saveSearchType(1);
        popup.dismiss();
        action.run();
    }
}
