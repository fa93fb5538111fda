/*
 * Click handler that flips the home view model's auto TTS flag, shows a toast for the new state
 * and updates the setting view's icon to match. The $surgeonFlag hook takes the call when it
 * supports id 1.
 */
package com.alrivik.feature.study.home.tab;

import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import listener.SafeClickListener;
import liveevent.ClickCallback;

public class ToggleSwitchClickListener extends SafeClickListener {
    private static transient ISurgeon $surgeonFlag;
    final HomeCameraSettingView settingView;

    ToggleSwitchClickListener(HomeCameraSettingView homeCameraSettingView) {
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
        ClickCallback<Boolean> autoTts = HomeCameraSettingView.getHomeViewModel(homeCameraSettingView).getAutoTts();
        // This is a reference comparison with Boolean.TRUE: null, or any other Boolean object,
        // counts as off, so the click turns the flag on.
        boolean equals = autoTts.getValue() == Boolean.TRUE;
        if (equals) {
            // When turning off, the event fires before the toast; when turning on, the toast comes
            // first.
            autoTts.setEvent(Boolean.FALSE);
            HomeCameraSettingView.showToast(homeCameraSettingView, ResourceUtil.getString(R.string.HomeCameraSettingView_b0705e38));
        } else {
            HomeCameraSettingView.showToast(homeCameraSettingView, ResourceUtil.getString(R.string.HomeCameraSettingView_1ce5e64a));
            autoTts.setEvent(Boolean.TRUE);
        }
        // !equals is the state just sent, so the icon reflects the new value.
        HomeCameraSettingView.updateAutoTtsIcon(homeCameraSettingView, !equals);
    }
}
