/*
 * Video settings page built on a MainSettingView and a SettingItemListBuilder. reloadData creates
 * the builder once with the items for (byte) 11, then refreshes values, status and visibility on
 * every call. The constructor runs reloadData before adding the view to the content layer. Clicks
 * go to the SettingWindowCallback, and theme changes reach the builder.
 */
package com.alrivik.feature.setting.view.window;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.setting.controller.SettingModelListener;
import com.alrivik.feature.setting.controller.SettingViewHolder;
import com.alrivik.feature.setting.view.item.SettingItemView2;
import com.alrivik.feature.setting.view.settingview.MainSettingView;
import com.alrivik.ui.resource.ResourceUtil;

import mvp.Presenter;

import app.settings.SettingItemFactory;
import app.settings.SettingItemListBuilder;
import app.settings.SettingItemProvider;

import settingview.SettingContentView;

import app.camera.contract.PageInfo;
import app.camera.contract.StrUtil;

public class VideoSettingWindow extends DefaultSettingWindow implements SettingViewHolder, PageInfo {
    private SettingModelListener presenter;
    private SettingContentView settingView;
    private SettingItemListBuilder adapter;
    private SettingItemProvider callback;

    public VideoSettingWindow(@NonNull Context context, SettingWindowCallback callback) {
        super(context, callback);
        // Saved before reloadData, because the builder is created with this.callback.
        this.callback = callback;
        settingView = new MainSettingView(getContext());
        settingView.setSettingViewCallback(this);
        reloadData();
        getContentLayer().addView(settingView.getSettingView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setPresenter(Presenter presenter) {
        // The argument must be a SettingModelListener, otherwise the cast throws
        // ClassCastException.
        this.presenter = (SettingModelListener) presenter;
    }

    public void reloadData() {
        // The builder is created only on the first call; later calls reuse the same items and only
        // refresh them.
        if (settingView != null && adapter == null) {
            adapter = new SettingItemListBuilder(getContext(), this.callback);
            adapter.buildItems(SettingItemFactory.getInstance().getItems(getContext(), (byte) 11));
            settingView.setAdapter(adapter);
        }
        // Every call re-reads values, then enabled status, then visibility, so the rows match the
        // current settings.
        adapter.refreshValues();
        adapter.refreshStatus();
        adapter.refreshVisibility();
    }

    @Override
    public void onSettingItemViewClick(SettingItemView2 view, int id, Object data) {
        SettingWindowCallback callback = getSettingWindowCallback();
        // With no callback the click is dropped.
        if (null != callback) {
            callback.onSettingItemClick(this, view, id, data);
        }
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        updateTheme();
        // The check covers a theme change that arrives before reloadData has created the builder.
        if (adapter != null) {
            adapter.notifyThemeChanged();
        }
    }

    @Override
    public String getTitleText() {
        return ResourceUtil.getString(R.string.video_setting_window_title);
    }

    @Override
    public String getPageName() {
        return "Page_set_video";
    }

    @Override
    public String getSpm() {
        return StrUtil.stringOf("set_video");
    }
}
