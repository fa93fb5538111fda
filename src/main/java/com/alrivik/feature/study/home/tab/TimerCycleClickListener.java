/*
 * Click handler that moves the capture delay stored in the CameraSettingsModule view model to its
 * next value and shows a toast for the result. The current value comes from the view model, or
 * from the local mode helper's default when none is stored. The $surgeonFlag hook takes the call
 * when it supports id 1.
 */
package com.alrivik.feature.study.home.tab;

import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.Locale;

import cameramodule.CameraSettingsModule;
import listener.SafeClickListener;

public class TimerCycleClickListener extends SafeClickListener {
    private static transient ISurgeon $surgeonFlag;
    final HomeCameraSettingView settingView;

    TimerCycleClickListener(HomeCameraSettingView homeCameraSettingView) {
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
        Integer current = HomeCameraSettingView.getChatContext(homeCameraSettingView).getViewModel(CameraSettingsModule.class).getDelayCaptureSeconds().getData();
        int timer;
        // The stored delay can be null before any choice has been made, and the helper's default
        // timer is used then.
        if (current != null) {
            timer = current;
        } else {
            timer = HomeCameraSettingView.getLocalModeHelper(homeCameraSettingView).getDefaultTimer();
        }
        // cycles the timer value through 0, 3 and 6
        timer += 3;
        // A value that is not a multiple of 3 leaves the cycle; e.g. 4 gives 7, then 1, then 4.
        int next = timer % 9;
        Integer nextValue = next;
        HomeCameraSettingView.getChatContext(homeCameraSettingView).getViewModel(CameraSettingsModule.class).getDelayCaptureSeconds().setData(nextValue);
        // A positive delay shows a toast formatted with the seconds, using Locale.CHINA whatever
        // the device locale; zero shows a separate fixed string.
        if (next > 0) {
            HomeCameraSettingView.showToast(homeCameraSettingView, String.format(Locale.CHINA, ResourceUtil.getString(R.string.HomeCameraSettingView_f428c8dc), nextValue));
        } else {
            HomeCameraSettingView.showToast(homeCameraSettingView, ResourceUtil.getString(R.string.HomeCameraSettingView_45655594));
        }
    }
}
