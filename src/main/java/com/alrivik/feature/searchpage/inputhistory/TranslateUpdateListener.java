/*
 * Animation listener that slides the text view of an ExpandableActionButton horizontally: each
 * frame's animated value becomes the view's X translation in pixels, and the button is invalidated
 * so it redraws. When the $surgeonFlag hook supports the call, the work is dispatched there
 * instead.
 */
package com.alrivik.feature.searchpage.inputhistory;

import android.animation.ValueAnimator;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class TranslateUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private static transient ISurgeon $surgeonFlag;
    final ExpandableActionButton button;

    TranslateUpdateListener(ExpandableActionButton expandableActionButton) {
        this.button = expandableActionButton;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            iSurgeon.surgeon$dispatch("1", new Object[]{this, valueAnimator});
            return;
        }
        // The animator must produce Float values, as ValueAnimator.ofFloat does; any other value
        // type fails this cast.
        float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        ExpandableActionButton.getTextView(this.button).setTranslationX(floatValue);
        this.button.invalidate();
    }
}
