/*
 * Handles clicks that cycle the capture count setting in steps of 3 modulo 9, writes the new value
 * to the setting view model and shows a tip. Without a stored value it starts from the config's
 * default count.
 */
package com.alrivik.feature.study.home.tab;

import android.view.View;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.Locale;

import listener.SafeClickListener;

public class CountCycleClickListener extends SafeClickListener {
    final HomeCameraSettingView mCaptureSettingView;

    CountCycleClickListener(HomeCameraSettingView homeCameraSettingView) {
        mCaptureSettingView = homeCameraSettingView;
    }

    @Override
    protected void onSafeClick(View v) {
        Integer selectedMaxCount = HomeCameraSettingView.getSettingVModel(mCaptureSettingView).getCountValue().getValue();
        int currValue = selectedMaxCount != null
                ? selectedMaxCount
                : HomeCameraSettingView.getSettingConfig(mCaptureSettingView).getDefaultCount();
        // For non-negative starting values the cycle is 0, 3, 6, 0; a start outside the cycle,
        // such as 5, gives 8, and 8 then gives 2.
        currValue += 3;
        currValue = currValue % 9;
        HomeCameraSettingView.getSettingVModel(mCaptureSettingView).getCountValue().setValue(currValue);
        // Zero has its own tip with no number; positive values are formatted into the tip text.
        if (currValue > 0) {
            String tips = String.format(Locale.CHINA,
                    ResourceUtil.getString(R.string.HomeCameraSettingView_f428c8dc), currValue);
            HomeCameraSettingView.showTips(mCaptureSettingView, tips);
        } else {
            HomeCameraSettingView.showTips(mCaptureSettingView,
                    ResourceUtil.getString(R.string.HomeCameraSettingView_45655594));
        }
    }
}
