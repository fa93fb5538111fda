/*
 * Placeholder page that inflates a skeleton layout and loops a Lottie animation sized to the
 * screen, starting playback as soon as it is constructed.
 */
package com.alrivik.feature.study.edit.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.base.system.SystemInfo;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;

import util.DimenUtil;

public class WordTabSkeletonPage extends FrameLayout {

    private LottieAnimationViewEx lottieView;
    public WordTabSkeletonPage(@NonNull Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.word_tab_skeleton_page_v2, this, true);
        lottieView = findViewById(R.id.lottie_view);
        // Width is the screen width less 80dp, and height is one third of that, truncated: a
        // 1080px screen at 3x density gives 840 by 280.
        lottieView.getLayoutParams().width = SystemInfo.instance.getScreenWidth() - DimenUtil.dp(80.0f);
        lottieView.getLayoutParams().height = (int) (lottieView.getLayoutParams().width / 3f);
        lottieView.setRepeatMode(ValueAnimator.RESTART);
        lottieView.setRepeatCount(ValueAnimator.INFINITE);
        lottieView.setAnimation("lottie/camera/wordtab/data.json");
        lottieView.setLoop(true);
        lottieView.requestPlay();
    }
}
