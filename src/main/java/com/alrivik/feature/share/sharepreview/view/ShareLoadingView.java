/*
 * Loading spinner: a 44dp Lottie animation centered in the frame, started when the view is built
 * and looped without end.
 */
package com.alrivik.feature.share.sharepreview.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;

import util.DimenUtil;

public class ShareLoadingView extends FrameLayout {
    public ShareLoadingView(@NonNull Context context) {
        super(context);
        LottieAnimationView animationView = new LottieAnimationViewEx(context);
        animationView.setAnimation("lottie/brivanix_loading/data.json");
        animationView.playAnimation();
        // -1 makes the animation repeat indefinitely.
        animationView.setRepeatCount(-1);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DimenUtil.dpToPx(44.0f), DimenUtil.dpToPx(44.0f));
        params.gravity = Gravity.CENTER;
        addView(animationView, params);
    }
}
