/*
 * Voice assistant settings page built on CommonView and filled with the items SettingItemFactory
 * returns for (byte) 8. Item clicks are forwarded to the SettingWindowCallback, and after each
 * click a refresh of the view is posted so the rows show whatever the handler changed.
 * setPresenter stores a VideoSettingPresenter, and the overrides supply the title, page name and
 * spm for tracking.
 */
package com.alrivik.feature.setting.view.window;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.setting.controller.VideoSettingPresenter;
import com.alrivik.feature.setting.controller.VoiceAssistantListener;
import com.alrivik.feature.setting.view.item.SettingItemView2;
import com.alrivik.feature.setting.view.settingview.common.CommonView;
import com.alrivik.ui.resource.ResourceUtil;

import mvp.Presenter;

import app.settings.SettingItemFactory;

import app.camera.contract.PageInfo;
import app.camera.contract.StrUtil;

public class VoiceAssistantSettingWindow extends DefaultSettingWindow implements VoiceAssistantListener, PageInfo {
    private CommonView commonView;

    private VideoSettingPresenter presenter;

    public VoiceAssistantSettingWindow(@NonNull Context context, @NonNull SettingWindowCallback callback) {
        super(context, callback);
        setupWindow();
        commonView = new CommonView(getContext(), callback);
        commonView.setSettingViewCallback(this);
        // commonView is created first because reloadData does nothing while it is null.
        reloadData();
        getContentLayer().addView(commonView.getSettingView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setWindowNickName("VoiceAssistantSettingWindow");
    }

    public void reloadData() {
        if (null != commonView) {
            // The items are fetched again and the view is redrawn on every call.
            commonView.setData(SettingItemFactory.getInstance().getItems(getContext(), (byte) 8));
            commonView.refresh();
        }
    }

    @Override
    public void onSettingItemViewClick(SettingItemView2 view, int id, Object data) {
        SettingWindowCallback callback = getSettingWindowCallback();
        if (null != callback) {
            callback.onSettingItemClick(this, view, id, data);
        }
        // Posted so the refresh runs after the callback and the current click handling have
        // finished.
        post(new Runnable() {
            @Override
            public void run() {
                if (commonView != null) {
                    commonView.refresh();
                }
            }
        });
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        updateTheme();
    }

    @Override
    public String getTitleText() {
        return ResourceUtil.getString(R.string.voice_assistant_setting_window_title);
    }

    @Override
    public void setPresenter(Presenter presenter) {
        // The argument must be a VideoSettingPresenter, otherwise the cast throws
        // ClassCastException.
        this.presenter = (VideoSettingPresenter) presenter;
    }


    @Override
    public String getPageName() {
        return "Page_lab_voice";
    }

    @Override
    public String getSpm() {
        return StrUtil.stringOf("12426528");
    }
}
