/*
 * Shows a full-screen guide overlay on an 80% opaque black background. A looping Lottie animation
 * sits at the top centre, followed by a title, a description and a button, each at a fixed dp
 * offset below one shared top margin from getBasicTopMargin. Tapping the button hides the whole
 * overlay.
 */
package com.alrivik.feature.study.main.translation.outline;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.alrivik.feature.study.main.camera.base.ColorUtils2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;

import dimen.DimenUtils;
import uiutil.ResourceIds;

public class TransOutlineGuideView extends FrameLayout {
    private static transient ISurgeon $surgeonFlag;
    private LottieAnimationViewEx lottieView;
    private TextView ctaView;

    public TransOutlineGuideView(@NonNull Context context) {
        super(context);
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, context});
        } else {
            lottieView = new LottieAnimationViewEx(context);
            lottieView.setAnimation("lottie/trans_outline_guide/data.json");
            lottieView.setImageAssetsFolder("lottie/trans_outline_guide/images");
            // A repeat count of -1 makes Lottie loop the animation without end.
            lottieView.setRepeatCount(-1);
            lottieView.startPlay();
            LayoutParams lp = new LayoutParams(DimenUtils.dpToPx(140), DimenUtils.dpToPx(140));
            lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            // Every child's top is getBasicTopMargin plus a fixed dp offset, so the whole block
            // moves as one unit when the margin changes.
            lp.topMargin = getBasicTopMargin();
            addView(lottieView, lp);

            TextView titleView = new TextView(context);
            titleView.setText(ResourceUtil.getString(R.string.TransOutlineGuideView_35e97472));
            titleView.setTextColor(Color.WHITE);
            titleView.setTextSize(16);
            lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            // 144 dp places the title 4 dp below the 140 dp animation.
            lp.topMargin = getBasicTopMargin() + DimenUtils.dpToPx(144);
            addView(titleView, lp);

            TextView descView = new TextView(context);
            descView.setText(ResourceUtil.getString(R.string.TransOutlineGuideView_d0a13669));
            descView.setTextSize(14);
            descView.setTextColor(ColorUtils2.withAlpha(0.6f, Color.WHITE));
            lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.topMargin = getBasicTopMargin() + DimenUtils.dpToPx(172);
            lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            addView(descView, lp);

            ctaView = new TextView(context);
            ctaView.setText(ResourceUtil.getString(R.string.TransOutlineGuideView_784f7ffe));
            ctaView.setBackground(ResourceUtil.createRoundDrawable(Color.WHITE, DimenUtils.dpToPx(2), 0, 0, DimenUtils.dpToPx(12)));
            lp = new LayoutParams(DimenUtils.dpToPx(106), DimenUtils.dpToPx(46));
            ctaView.setGravity(Gravity.CENTER);
            ctaView.setTextColor(Color.WHITE);
            ctaView.setTextSize(14);
            lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            // The button starts 242 dp down and is 46 dp tall, so the block ends 288 dp below the
            // margin, the same contentHeight that getBasicTopMargin centres.
            lp.topMargin = getBasicTopMargin() + DimenUtils.dpToPx(242);
            addView(ctaView, lp);
        }
        ISurgeon surgeon2 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon2, "2")) {
            surgeon2.surgeon$dispatch("2", new Object[]{this});
        } else {
            // Only the visibility changes; the view stays attached, and the animation is not
            // stopped here.
            ctaView.setOnClickListener((v) -> {
                setVisibility(GONE);
            });
        }
        // The background is set after both branches, so it applies even when the layout was built
        // through dispatch.
        setBackgroundColor(ColorUtils2.withAlpha(0.8f, Color.BLACK));
    }

    /**
     * On screens at least 752 dp tall, the margin is a fixed 232 dp. Otherwise the 288 dp block is
     * centred vertically, and the margin is 0 when the screen is no taller than the block. 752 is
     * 232 + 288 + 232, so both rules give 232 at that height. At 3 px per dp, a 2000 px screen is
     * below 2256, and it gets (2000 - 864) / 2 = 568.
     */
    private int getBasicTopMargin() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return ((Integer) surgeon.surgeon$dispatch("3", new Object[]{this})).intValue();
        }
        int screenHeight = ResourceIds.getScreenHeight();
        if (screenHeight >= DimenUtils.dpToPx(752)) {
            return DimenUtils.dpToPx(232);
        }
        int contentHeight = DimenUtils.dpToPx(288);
        int diff = ResourceIds.getScreenHeight() - contentHeight;
        if (diff > 0) {
            return diff / 2;
        }
        return 0;
    }
}
