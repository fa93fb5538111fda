package com.alrivik.feature.mainmenu;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import java.util.List;

/**
 * Receives the current top window in answer to MSG_GET_CURRENT_TOP_WEBWINDOW and adds the
 * report-page item to the caller's list when that window has a non-empty URL.
 */
public final class ReportPageItemCallback implements ValueCallback<AbsWindow> {
    public final List<MainMenuItem> items;
    public final MainMenuItem reportPageItem;

    public ReportPageItemCallback(List<MainMenuItem> items, MainMenuItem reportPageItem) {
        this.items = items;
        this.reportPageItem = reportPageItem;
    }

    @Override
    public final void onReceiveValue(AbsWindow value) {
        if (value != null && !TextUtils.isEmpty(value.getUrl())) {
            this.items.add(this.reportPageItem);
        }
    }
}
