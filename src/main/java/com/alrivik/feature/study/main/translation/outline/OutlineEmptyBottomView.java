package com.alrivik.feature.study.main.translation.outline;

import android.app.Activity;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.camera.base.ColorUtils2;
import com.alrivik.ui.resource.ResourceUtil;

import dimenutil.DimenUtil;

/**
 * The bottom panel of the outline window while no region is outlined: a white sheet that tells
 * the user to circle the text to translate.
 */
public class OutlineEmptyBottomView extends FrameLayout {

    public OutlineEmptyBottomView(Activity activity) {
        super(activity);
        int radius = DimenUtil.dpToPx(24f);
        setBackground(ResourceUtil.getRoundRectShapeDrawable(radius, radius, 0, 0, 0xffffffff));
        TextView tipView = new TextView(activity);
        tipView.setText(ResourceUtil.getString(R.string.trans_outline_empty_tip));
        tipView.setTextSize(16f);
        tipView.setTextColor(ColorUtils2.applyAlpha(0.86f, 0xff000000));
        tipView.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        addView(tipView, lp);
        // The sheet takes the touches on it, so they do not reach the image below.
        setClickable(true);
    }
}
