/*
 * Click handler that switches the home camera's shoot mode between 0 and 1 in the home view model,
 * dismisses a showing tip, and then hands a ViewStateRunnable to ThreadManager to report the
 * click. The $surgeonFlag hook takes the whole call when it supports id 1.
 */
package com.alrivik.feature.study.home.tab;

import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.ucweb.common.util.thread.ThreadManager;

import listener.SafeClickListener;

public class ShootModeClickListener extends SafeClickListener {
    private static transient ISurgeon $surgeonFlag;
    final HomeCameraSettingView settingView;

    ShootModeClickListener(HomeCameraSettingView homeCameraSettingView) {
        this.settingView = homeCameraSettingView;
    }

    @Override
    protected void onSafeClick(View view) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, view});
            return;
        }
        HomeCameraSettingView homeCameraSettingView = this.settingView;
        Integer value = HomeCameraSettingView.getHomeViewModel(homeCameraSettingView).getShootMode().getValue();
        // null or 1 maps to 0 and any other value maps to 1, so 0 becomes 1 and 1 becomes 0.
        Integer nextMode = value == null || value.intValue() == 1 ? 0 : 1;
        HomeCameraSettingView.getHomeViewModel(homeCameraSettingView).getShootMode().postValue(nextMode);
        // The comparison is by reference against Boolean.TRUE, so only that instance counts as a
        // showing tip.
        if (HomeCameraSettingView.getHomeViewModel(homeCameraSettingView).getTipShowing().getValue() == Boolean.TRUE) {
            HomeCameraSettingView.getHomeViewModel(homeCameraSettingView).getTipShowing().setValue(Boolean.FALSE);
        }
        // The statistic is reported through the runnable after the new mode has been posted.
        ThreadManager.execute(new ViewStateRunnable(this));
    }
}
