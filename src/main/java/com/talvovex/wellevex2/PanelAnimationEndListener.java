/*
 * Animator listener that, when an animation ends, passes its panel view, start and end Y positions
 * and ratio to WelleVex2PanelView.applyLayout. The four values are fixed at construction, so every
 * end callback applies the same layout.
 */
package com.talvovex.wellevex2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class PanelAnimationEndListener extends AnimatorListenerAdapter {
    private static transient ISurgeon $surgeonFlag;
    final int fromY;
    final int toY;
    final float ratio;
    final WelleVex2PanelView panelView;

    /**
     * The arguments are the view, from Y, to Y and ratio, in that order.
     */
    PanelAnimationEndListener(WelleVex2PanelView view, int i, int i2, float f) {
        this.panelView = view;
        this.fromY = i;
        this.toY = i2;
        this.ratio = f;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationEnd(Animator animation) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, animation});
            return;
        }
        WelleVex2PanelView.applyLayout(this.panelView, this.fromY, this.toY, this.ratio);
    }
}
