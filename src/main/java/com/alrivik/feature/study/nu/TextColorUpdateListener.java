/*
 * Fades in the guide view's text on each frame of a float ValueAnimator, passing the current
 * animated value and Color.BLACK to ColorUtils2.applyAlpha.
 */
package com.alrivik.feature.study.nu;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.view.View;

import com.alrivik.feature.study.main.camera.base.ColorUtils2;

public class TextColorUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final AssetFlutterGuideView guideView;

    TextColorUpdateListener(AssetFlutterGuideView guideView) {
        this.guideView = guideView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        float fractionValue = (float) animator.getAnimatedValue();
        // The view is shown once the value rises above zero and is never hidden here, so running
        // the animation back to zero leaves it visible.
        if (fractionValue > 0) AssetFlutterGuideView.getTextView(guideView).setVisibility(View.VISIBLE);
        AssetFlutterGuideView.getTextView(guideView).setTextColor(ColorUtils2.applyAlpha(fractionValue, Color.BLACK));
    }
}
