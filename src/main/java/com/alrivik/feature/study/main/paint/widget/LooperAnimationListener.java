/*
 * Forwards the end of an animation to LooperFrameLayout.handleAnimationEnd for the layout given at
 * construction, while start and repeat do nothing locally. Each callback first offers the call to
 * the static ISurgeon hook under its own key: "1" for start, "3" for end and "2" for repeat. When
 * the hook reports support, the hook receives this and the animation, and the local body is
 * skipped.
 */
package com.alrivik.feature.study.main.paint.widget;

import android.view.animation.Animation;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class LooperAnimationListener implements Animation.AnimationListener {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Layout whose end-of-animation handling runs. It is set once by the package-private
     * constructor.
     */
    final LooperFrameLayout layout;

    LooperAnimationListener(LooperFrameLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            iSurgeon.surgeon$dispatch("1", new Object[]{this, animation});
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "3")) {
            iSurgeon.surgeon$dispatch("3", new Object[]{this, animation});
        } else {
            LooperFrameLayout.handleAnimationEnd(layout);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "2")) {
            iSurgeon.surgeon$dispatch("2", new Object[]{this, animation});
        }
    }
}
