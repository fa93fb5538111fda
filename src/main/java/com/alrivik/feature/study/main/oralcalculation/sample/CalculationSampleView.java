/*
 * Builds the sample window's content from two children. The first is a 20dp back icon, 24dp from
 * the left and 60dp from the top, that calls the shared callbacks' close(). The second is a
 * full-size Lottie animation that plays in a loop.
 */
package com.alrivik.feature.study.main.oralcalculation.sample;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;

import util.DimenUtil;

import samplewindow.SampleWindowCallbacks;

/**
 * 口算识别样例窗口内容
 */
public class CalculationSampleView extends FrameLayout {

    public CalculationSampleView(@NonNull Context context, SampleWindowCallbacks callbacks) {
        super(context);
        ImageView back = new ImageView(context);
        back.setImageDrawable(ResourceUtil.getDrawable("edit_window_back.svg"));
        LayoutParams backLayoutParams = new LayoutParams(DimenUtil.dp(20.0f), DimenUtil.dp(20.0f));
        backLayoutParams.topMargin = DimenUtil.dp(60.0f);
        backLayoutParams.leftMargin = DimenUtil.dp(24.0f);
        addView(back, backLayoutParams);
        // The listener captures the callbacks passed to the constructor, so close() acts on
        // whichever window those callbacks were bound to.
        back.setOnClickListener(v -> {
            callbacks.close();
        });
        LottieAnimationView videoAnimationView = new LottieAnimationViewEx(context);
        videoAnimationView.setAnimation("lottie/camera/data.json");
        // A repeat count of -1 makes Lottie loop without end, and playback starts right away in
        // the constructor, before the view is attached.
        videoAnimationView.setRepeatCount(-1);
        videoAnimationView.playAnimation();
        // Added last, so it is drawn above the back button.
        addView(videoAnimationView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
