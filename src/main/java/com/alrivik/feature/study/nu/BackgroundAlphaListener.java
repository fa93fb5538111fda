/*
 * Updates the opacity of an AssetFlutterGuideView's background drawable on each frame of a float
 * ValueAnimator.
 */
package com.alrivik.feature.study.nu;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;

public class BackgroundAlphaListener implements ValueAnimator.AnimatorUpdateListener {
    final AssetFlutterGuideView guideView;

    BackgroundAlphaListener(AssetFlutterGuideView guideView) {
        this.guideView = guideView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        // The cast needs a float-valued animator, such as one built with ValueAnimator.ofFloat.
        float fractionValue = (float) animator.getAnimatedValue();
        Drawable drawable = AssetFlutterGuideView.getBackgroundView(guideView).getBackground();
        if (drawable != null) {
            // 动画值范围为 0~100，换算为 0~255 的透明度
            drawable.setAlpha((int) (fractionValue / 100 * 255));
        }
    }
}
