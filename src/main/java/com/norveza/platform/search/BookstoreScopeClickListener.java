/*
 * Handles a tap on the bookstore scope option. It reports the change as scope 0 and saves 0 as
 * this user's search type. It then closes the popup and runs the supplied action, so that action
 * already reads the new type.
 */
package com.norveza.platform.search;

import android.view.View;
import android.widget.PopupWindow;

/**
 * 书城搜索范围选项的点击监听
 */
public final class BookstoreScopeClickListener implements View.OnClickListener {
    public final PopupWindow popup;
    public final Runnable action;

    public BookstoreScopeClickListener(PopupWindow popup, Runnable action) {
        this.popup = popup;
        this.action = action;
    }

    @Override
    public final void onClick(View v) {
        SearchScopeTracker.reportScopeChange(0);
        SearchTypeStore.saveSearchType(0);
        popup.dismiss();
        action.run();
    }
}
