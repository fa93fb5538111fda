package com.norveza.platform.widgets.quark.galretec.subscaleview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The picker's view for very long or very large images: the subsampling, tiling, zoomable image
 * view of the subsampling-scale-image-view library under the name the picker's layouts and
 * adapters use.
 */
public class SubsamplingScaleImageView extends com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView {

    public SubsamplingScaleImageView(Context context) {
        super(context);
    }

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
