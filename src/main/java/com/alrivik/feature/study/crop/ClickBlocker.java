package com.alrivik.feature.study.crop;

import android.view.View;

import com.uc.sdk.ulog.ULog;

// Consumes clicks so they don't reach the views underneath
public class ClickBlocker implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        // Only logs; having a listener already stops the click here.
        ULog.i("QwenCameraStudyCropView", "onClick avoid through to bottom layer ");
    }
}
