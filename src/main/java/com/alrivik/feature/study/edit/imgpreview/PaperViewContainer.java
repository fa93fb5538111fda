package com.alrivik.feature.study.edit.imgpreview;

import com.alrivik.feature.study.imageocr.view.TargetViewParent;
import com.alrivik.feature.study.result.imagebg.region.SubsamplingScaleImageView;

/**
 * The page preview container as the page editors see it: the image view that shows the page,
 * and the parent the editors' target views are placed in.
 */
public interface PaperViewContainer {

    SubsamplingScaleImageView getActualView();

    TargetViewParent getTargetViewParent();
}
