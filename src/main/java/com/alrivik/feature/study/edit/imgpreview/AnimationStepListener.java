/*
 * Holds the region-decoder container and highlight guide for a MaskHighLightAnimationView
 * animation callback; the shown code declares only these fields and no callback methods.
 */
package com.alrivik.feature.study.edit.imgpreview;

import com.alrivik.feature.study.edit.animation.MaskHighLightAnimationView;

import paper.edit.task.HighLightGuide;

public final class AnimationStepListener implements MaskHighLightAnimationView.AnimationCallback {

    public final PaperImageRegionDecoderContainer container;

    public final HighLightGuide guide;

    public AnimationStepListener(PaperImageRegionDecoderContainer container, HighLightGuide guide) {
        this.container = container;
        this.guide = guide;
    }
}
