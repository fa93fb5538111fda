package com.alrivik.feature.setting.view.settingview;

import android.content.Context;
import android.view.ViewGroup;

import com.alrivik.feature.setting.view.item.SettingItemView2;

import java.util.ArrayList;
import java.util.List;

import app.settings.SettingItemListBuilder;

/**
 * The scrolling list of the permission and privacy setting pages. Rows take the height their
 * content needs, so a subtitle may wrap over several lines; the rows now shown are handed out
 * through {@link #getISettingItemViews()} for the page to adjust.
 */
public class WipeCacheSettingView extends ScrollSettingView {

    private final List<SettingItemView2> settingItemViews = new ArrayList<>();

    public WipeCacheSettingView(Context context) {
        super(context);
    }

    @Override
    public int getItemHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public void setAdapter(SettingItemListBuilder adapter) {
        super.setAdapter(adapter);
        settingItemViews.clear();
        if (adapter != null && adapter.getItems() != null) {
            settingItemViews.addAll(adapter.getItems());
        }
    }

    /** The rows now in the list, top to bottom; empty before an adapter is set. */
    public List<SettingItemView2> getISettingItemViews() {
        return settingItemViews;
    }
}
