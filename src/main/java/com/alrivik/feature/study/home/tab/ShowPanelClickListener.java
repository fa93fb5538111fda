/*
 * Click handler that calls HomeCameraSettingView.toggleExpand with true for its setting view,
 * unless the $surgeonFlag hook supports id 1 and takes the call.
 */
package com.alrivik.feature.study.home.tab;

import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import listener.SafeClickListener;

public class ShowPanelClickListener extends SafeClickListener {
    private static transient ISurgeon $surgeonFlag;
    final HomeCameraSettingView settingView;

    ShowPanelClickListener(HomeCameraSettingView homeCameraSettingView, long interval) {
        // The interval goes to the SafeClickListener constructor, whereas the other setting
        // listeners here use its no-argument constructor.
        super(interval);
        this.settingView = homeCameraSettingView;
    }

    @Override
    protected void onSafeClick(View view) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, view});
            return;
        }
        HomeCameraSettingView.toggleExpand(this.settingView, true);
    }
}
