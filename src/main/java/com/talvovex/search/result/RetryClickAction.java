/*
 * Handles a debounced tap on retry for an ASSearchResultListWidget: it resets the widget's tips
 * view to Normal, shows the channel widget again and reloads its data with the ClickRetry trigger.
 */
package com.talvovex.search.result;

import android.view.View;

import app.ui.view.DebouncedClickListener;
import com.talvovex.xlist.XState;
import com.talvovex.xlist.XTriggerType;

/**
 * 重试点击事件
 */
public class RetryClickAction extends DebouncedClickListener {

    final ASSearchResultListWidget widget;

    RetryClickAction(ASSearchResultListWidget widget) {
        this.widget = widget;
    }

    @Override
    public void onDebouncedClick(View v) {
        ASSearchResultListWidget.tipsViewOf(widget).bindState(XState.Normal);
        ASSearchResultListWidget.channelWidgetOf(widget).setVisibility(View.VISIBLE);
        ASSearchResultListWidget.channelWidgetOf(widget).loadData(true, null, XTriggerType.ClickRetry);
    }
}
