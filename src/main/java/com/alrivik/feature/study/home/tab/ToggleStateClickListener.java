/*
 * Handles clicks on the toggle setting: it flips the observable toggle value, shows the tip for
 * the new state and notifies the setting view. A null value is treated as off, so the first click
 * turns the toggle on.
 */
package com.alrivik.feature.study.home.tab;

import android.view.View;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import observable.ObservableValue;

import listener.SafeClickListener;

public class ToggleStateClickListener extends SafeClickListener {
    final HomeCameraSettingView mCaptureSettingView;

    ToggleStateClickListener(HomeCameraSettingView homeCameraSettingView) {
        mCaptureSettingView = homeCameraSettingView;
    }

    @Override
    protected void onSafeClick(View v) {
        ObservableValue<Boolean> observable = HomeCameraSettingView.getSettingVModel(mCaptureSettingView).getToggleValue();
        Boolean value = observable.getValue();
        if (value == Boolean.TRUE) {
            observable.setValue(Boolean.FALSE);
            HomeCameraSettingView.showTips(mCaptureSettingView,
                    ResourceUtil.getString(R.string.HomeCameraSettingView_b0705e38));
        } else {
            // For this branch the tip is shown before the value is set, the reverse of the branch
            // above.
            HomeCameraSettingView.showTips(mCaptureSettingView,
                    ResourceUtil.getString(R.string.HomeCameraSettingView_1ce5e64a));
            observable.setValue(Boolean.TRUE);
        }
        // value != TRUE is the state just set, true when the toggle was turned on.
        HomeCameraSettingView.onToggleStateChanged(mCaptureSettingView, value != Boolean.TRUE);
    }
}
