package com.alrivik.feature.setting.view.window;

import android.content.Context;
import android.widget.FrameLayout;

import com.alrivik.feature.setting.view.item.SettingItemView2;
import com.alrivik.ui.DefaultWindow;
import com.alrivik.ui.resource.ResourceUtil;

import settingview.SettingContentView;

/**
 * Base of the setting windows: a title bar with the window's title and a content layer below it
 * for the window's list. A click on a row of the list goes to {@link #onSettingItemClick}, which
 * hands it to the window's {@link SettingWindowCallback}.
 */
public abstract class DefaultSettingWindow extends DefaultWindow implements SettingContentView.SettingViewCallback {

    private final SettingWindowCallback settingWindowCallback;
    private FrameLayout contentLayer;

    public DefaultSettingWindow(Context context, SettingWindowCallback callback) {
        super(context);
        this.settingWindowCallback = callback;
        contentLayer = new FrameLayout(context);
        setContentView(contentLayer);
        updateTheme();
    }

    /** The title shown in the title bar. */
    public abstract String getTitleText();

    /** Shows the title; a window calls it once its fields are set. */
    public void setupWindow() {
        mTitleBar.setTitle(getTitleText());
    }

    /** The layer the window's list goes into. */
    public FrameLayout getContentLayer() {
        return contentLayer;
    }

    public SettingWindowCallback getSettingWindowCallback() {
        return settingWindowCallback;
    }

    /** Colours the content layer for the current theme. */
    public void updateTheme() {
        if (contentLayer != null) {
            contentLayer.setBackgroundColor(ResourceUtil.getColor("default_background_white"));
        }
    }

    @Override
    public void onSettingItemViewClick(SettingItemView2 view, int id, Object data) {
        onSettingItemClick(view, id, data);
    }

    /** Hands a clicked row to the window's callback. */
    public void onSettingItemClick(SettingItemView2 view, int id, Object data) {
        if (settingWindowCallback != null) {
            settingWindowCallback.onSettingItemClick(this, view, id, data);
        }
    }
}
