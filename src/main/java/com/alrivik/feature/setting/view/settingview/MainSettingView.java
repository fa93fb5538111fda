package com.alrivik.feature.setting.view.settingview;

import android.content.Context;

/** The body of a plain settings page: its rows in one scrolling column. */
public class MainSettingView extends ScrollSettingView {

    public MainSettingView(Context context) {
        super(context);
    }
}
