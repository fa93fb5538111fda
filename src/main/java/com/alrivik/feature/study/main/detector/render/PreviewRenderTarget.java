package com.alrivik.feature.study.main.detector.render;

import com.alrivik.feature.study.main.tab.AbsFrameTabEffect;

/**
 * A layer drawn over the camera preview that shows what a realtime detector found (for example
 * the edges of a document). Detectors hold it weakly and hand it their results; a tab effect
 * attaches itself so the layer is drawn inside that effect.
 */
public interface PreviewRenderTarget {

    void attachEffect(AbsFrameTabEffect effect);
}
