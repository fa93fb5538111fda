/*
 * Places setting rows in a vertical LinearLayout inside a ScrollView and hands out the ScrollView
 * as the page's view. setAdapter replaces every row with the adapter's items and routes each row's
 * click to onItemClick. That handler flips a switch row when allowed, then reports the key and
 * value to the callback; until a callback is set, clicks do nothing.
 */
package com.alrivik.feature.setting.view.settingview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.alrivik.feature.setting.view.item.SettingItemView2;

import app.settings.SettingItemListBuilder;
import dimen.DimenUtils;
import settingview.SettingContentView;

/**
 * A scrolling column of setting rows, each {@link #getItemHeight()} high. A click on an enabled row
 * goes to the callback with the row's key and value.
 */
public class ScrollSettingView implements SettingContentView {

    private final ScrollView scrollView;
    private final LinearLayout container;
    private SettingViewCallback callback;

    public ScrollSettingView(Context context) {
        scrollView = new ScrollView(context);
        scrollView.setVerticalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** The height of each row; a subclass may return WRAP_CONTENT to let rows size themselves. */
    public int getItemHeight() {
        return DimenUtils.dpToPx(56);
    }

    @Override
    public void setSettingViewCallback(SettingViewCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setAdapter(SettingItemListBuilder adapter) {
        container.removeAllViews();
        if (adapter == null || adapter.getItems() == null) {
            return;
        }
        for (final SettingItemView2 item : adapter.getItems()) {
            // A view can have only one parent, so a row still attached to an earlier list must be
            // detached first or addView throws.
            ViewGroup parent = (ViewGroup) item.getParent();
            if (parent != null) {
                parent.removeView(item);
            }
            item.setOnClickListener(this::onItemClick);
            container.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getItemHeight()));
        }
    }

    private void onItemClick(View view) {
        SettingItemView2 item = (SettingItemView2) view;
        // Disabled rows and a missing callback both drop the click; onRowClicked runs before the
        // report so the callback already sees the switch's new value.
        if (callback != null && item.getStatus()) {
            item.onRowClicked();
            callback.onSettingItemViewClick(item, item.getKey(), item.getValue());
        }
    }

    @Override
    public View getSettingView() {
        return scrollView;
    }
}
