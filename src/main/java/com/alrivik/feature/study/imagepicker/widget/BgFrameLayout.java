/*
 * Frame layout that chooses its background again on every size change, judging by the device
 * screen width rather than its own new width and height: wider than 375dp gets bg_album_lottie_bg,
 * otherwise none.
 */
package com.alrivik.feature.study.imagepicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.bririlin.browser.R;
import com.alrivik.base.system.DeviceInfo3;
import util.DimenUtil;

public class BgFrameLayout extends FrameLayout {
    private static transient ISurgeon $surgeonFlag;

    public BgFrameLayout(Context context) {
        super(context);
    }

    public BgFrameLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // the background is only shown on screens wider than 375dp
        int screenWidth = DeviceInfo3.ScreenUtilHelper.getScreenWidth();
        if (screenWidth > DimenUtil.dpToPx(375.0F)) {
            setBackgroundResource(R.drawable.bg_album_lottie_bg);
        } else {
            // Resource id 0 removes the background, so a later size change on a narrower screen
            // clears one set earlier.
            setBackgroundResource(0);
        }
    }
}
