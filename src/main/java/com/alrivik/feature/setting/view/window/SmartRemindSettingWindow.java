/*
 * Smart reminder settings page. The constructor builds a SmartRemindScrollView, fills a
 * SettingItemListBuilder once with the items SettingItemFactory gives for (byte) 18, and adds the
 * scroll view's view to the content layer. Item clicks and detach are forwarded to the
 * SettingWindowCallback returned by getSettingWindowCallback. Theme changes are passed on to the
 * builder so the rows restyle.
 */
package com.alrivik.feature.setting.view.window;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.setting.view.item.SettingItemView2;
import com.alrivik.feature.setting.view.settingview.ScrollSettingView;
import com.alrivik.ui.resource.ResourceUtil;

import app.settings.SettingItemFactory;
import app.settings.SettingItemListBuilder;
import app.settings.SettingItemProvider;

import settingview.SettingContentView;

/**
 * 智能提醒页面
 */
public class SmartRemindSettingWindow extends DefaultSettingWindow {
    private SettingContentView scrollView;
    private SettingItemListBuilder adapter;
    private SettingItemProvider callback;

    public SmartRemindSettingWindow(@NonNull Context context, SettingWindowCallback callback) {
        super(context, callback);
        // Stored before the builder is created, because the builder is constructed with this
        // callback.
        this.callback = callback;
        setupWindow();
        scrollView = new SmartRemindScrollView(getContext());
        scrollView.setSettingViewCallback(this);
        if (scrollView != null) {
            if (adapter == null) {
                adapter = new SettingItemListBuilder(getContext(), this.callback);
                adapter.buildItems(SettingItemFactory.getInstance().getItems(getContext(), (byte) 18));
                scrollView.setAdapter(adapter);
            }
            // Runs right after the items are built, so the rows show the current stored values.
            adapter.refreshValues();
        }

        getContentLayer().addView(scrollView.getSettingView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setWindowNickName("SmartRemindSettingWindow");
    }

    @Override
    public void onSettingItemViewClick(SettingItemView2 view, int id, Object data) {
        SettingWindowCallback callback1 = getSettingWindowCallback();
        // With no callback the click is dropped.
        if (null != callback1) {
            callback1.onSettingItemClick(this, view, id, data);
        }
    }

    @Override
    public String getTitleText() {
        return ResourceUtil.getString(R.string.text_smart_remind_window_title);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The callback hears about the detach only after the base class has finished its own
        // detach.
        super.onDetachedFromWindow();
        SettingWindowCallback callback1 = getSettingWindowCallback();
        if (null != callback1) {
            callback1.onDetachFromWindow(this);
        }
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        updateTheme();
        // The builder exists from the constructor onward; the check covers a theme change that
        // arrives during super construction.
        if (null != adapter) {
            adapter.notifyThemeChanged();
        }
    }

    /**
     * Scroll view whose rows size themselves to their content, because getItemHeight returns
     * WRAP_CONTENT instead of a fixed height.
     */
    public static class SmartRemindScrollView extends ScrollSettingView {

        public SmartRemindScrollView(Context context) {
            super(context);
        }

        @Override
        public int getItemHeight() {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }
}
