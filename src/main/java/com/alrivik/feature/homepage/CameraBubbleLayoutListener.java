/*
 * Waits once for a CameraBubbleView to be laid out with a real size, then calls
 * CameraBubbleView.onMeasured for it.
 */
package com.alrivik.feature.homepage;

import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class CameraBubbleLayoutListener implements View.OnLayoutChangeListener {
    private static transient ISurgeon $surgeonFlag;

    final CameraBubbleView bubbleView;

    CameraBubbleLayoutListener(CameraBubbleView bubbleView) {
        this.bubbleView = bubbleView;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, v, Integer.valueOf(left), Integer.valueOf(top), Integer.valueOf(right), Integer.valueOf(bottom), Integer.valueOf(oldLeft), Integer.valueOf(oldTop), Integer.valueOf(oldRight), Integer.valueOf(oldBottom)});
            return;
        }
        // The listener removes itself on the first layout change, before the size check, so it
        // acts at most once. If that first layout has zero width or height, this listener never
        // calls onMeasured.
        bubbleView.removeOnLayoutChangeListener(this);
        if (bubbleView.getMeasuredWidth() > 0 && bubbleView.getMeasuredHeight() > 0) {
            CameraBubbleView.onMeasured(bubbleView);
        }
    }
}
