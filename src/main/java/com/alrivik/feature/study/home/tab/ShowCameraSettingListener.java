/*
 * Click listener that passes its interval to SafeClickListener and forwards each click that
 * listener accepts to HomeCameraSettingView.handleSettingClick with true.
 */
package com.alrivik.feature.study.home.tab;

import android.view.View;

import listener.SafeClickListener;

public class ShowCameraSettingListener extends SafeClickListener {

    ShowCameraSettingListener(HomeCameraSettingView host, long interval) {
        super(interval);
        this.host = host;
    }

    final HomeCameraSettingView host;

    @Override
    protected void onSafeClick(View v) {
        HomeCameraSettingView.handleSettingClick(host, true);
    }
}
