package com.alrivik.feature.setting.view.window;

import android.content.Context;
import android.view.ViewGroup;

import com.alrivik.feature.setting.view.settingview.common.CommonView;

import app.camera.contract.PageInfo;
import app.settings.SettingItemData;

/**
 * A setting window whose body is one {@link CommonView}: the window fills it in
 * {@link #reloadData()}, with its own group of setting items.
 */
public abstract class CommonSettingWindow extends DefaultSettingWindow implements PageInfo, SettingItemData.SettingItemMarker {

    protected CommonView mCommonView;

    public CommonSettingWindow(Context context, SettingWindowCallback callback) {
        super(context, callback);
        setupWindow();
        mCommonView = new CommonView(getContext(), callback);
        mCommonView.setSettingViewCallback(this);
        reloadData();
        getContentLayer().addView(mCommonView.getSettingView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Builds the window's rows into {@link #mCommonView} from its group of setting items. */
    public abstract void reloadData();

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        updateTheme();
        if (mCommonView != null) {
            mCommonView.refresh();
        }
    }
}
